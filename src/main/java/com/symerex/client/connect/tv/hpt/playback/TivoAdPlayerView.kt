/*
 * A PlayerView that, when it is built, layers its content frame's first child as a media overlay
 * if that child is a SurfaceView. It also exposes the ad container, which AdPlaybackHelper makes
 * visible on release.
 */
package com.symerex.client.connect.tv.hpt.playback

import com.symerex.client.connect.tv.R
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class TivoAdPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {
    val adContainer: View

    init {
        val contentFrame =
            findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)
        val surfaceView = contentFrame.getChildAt(0)
        // Keep the video surface layered as a media overlay
        if (surfaceView is SurfaceView) {
            // This must be set before the surface's window is attached, which holds inside the
            // constructor.
            surfaceView.setZOrderMediaOverlay(true)
        }
        this.adContainer = findViewById(R.id.exo_ad_container)
    }
}
