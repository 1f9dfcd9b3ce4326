package app.mediaview

import android.view.View

/** Lays out and redraws [videoView], so views newly shown over it (captions) appear. */
class VideoViewRefresh(private val videoView: View) : Runnable {

    override fun run() {
        videoView.requestLayout()
        videoView.invalidate()
    }
}
