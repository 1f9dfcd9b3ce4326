package app.overlay

import android.view.View

/** Shows an overlay over the screen; [overlayView] is null until the overlay's view is made. */
class OverlayController {
    var overlayView: View? = null
}
