package app.overlay

import android.view.View

/** Shows an overlay over the screen; [overlayView] is null until the overlay's view is made. */
class OverlayController {
    var overlayView: View? = null

    /** The on-screen display no longer applies (a UI screen comes over it): its view is hidden. */
    fun invalidateOSD() {
        overlayView?.visibility = View.GONE
    }
}
