package app.common

import com.symerex.client.connect.tv.live.TransitionOverlayLayout

/** A Runnable that acts on target according to kind. */
class OverlayRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // After the favorites button was toggled, the overlay fades out.
            23 -> (target as TransitionOverlayLayout).hideOverlay(true)
        }
    }
}
