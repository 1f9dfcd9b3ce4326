package com.symerex.client.connect.core.recording;

/**
 * A set of public methods intended to support recording view types
 */
public interface RecordingViewCallbacks {

  /* fragment */

  void attachFragment(androidx.fragment.app.FragmentManager fragment);

  /* view callbacks */

  void refreshView();

  void onDismiss();

  /**
   * Shows the progress state that hideProgress clears.
   */
  void showProgress();

  void hideProgress();
}
