package com.symerex.client.connect.core.recording;

/**
 * A recording source whose status ("not_started", "in_progress", "completed", "error") is also set
 * from outside, such as when its loading is disposed.
 */
public interface RecordingStatusSource extends RecordingSource {

    @Override
    String getStatus();

    void setStatus(String status);
}
