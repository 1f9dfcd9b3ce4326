package app.playback

import android.view.ViewGroup

/**
 * Container interface of the player UI view elements.
 */
interface ViewContainer {
  /**
   * Return the container view group
   *
   * @return View Group
   */
  fun getContainer(): ViewGroup
  /**
   * Return the inline player controller panel
   *
   * @return inline player controller panel
   */
  fun getPanel(): InlinePlayerController
}
