package com.symerex.client.connect.core.recording;

import functions.CompletableSupplier;

/**
 * Supplies a new pending recording state.
 *
 * @see RecordingManager2
 */
public final class RecordingSessionFactory implements CompletableSupplier {
  @Override
  public Object get() {
    // Each call returns a new PendingState, never a shared one.
    return new RecordingManager2.PendingState();
  }
}
