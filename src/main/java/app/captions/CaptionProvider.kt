package app.captions

import android.view.View

/**
 * Shows a playback's captions over its video: the subtitle view is made visible, and the video
 * view refreshed, only while [videoView] is set (app.tasks2.MultiEventTask kind 10).
 */
class CaptionProvider {

    /** The view the video plays in; null while no video is shown. */
    @JvmField
    var videoView: View? = null
}
