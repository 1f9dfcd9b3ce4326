package app.mediasession

import androidx.leanback.widget.Presenter

/**
 * Presenter of a browse screen's items that remembers which of its views held focus last, so the
 * screen can put focus back there when it returns. Its views' focus listener
 * (app.tv.rows.FocusDispatchListener) records the id when a view gains focus.
 */
abstract class BrowseFragment : Presenter() {

    /** The id of the view (or focused descendant) that last gained focus; null before any did. */
    var lastFocusedViewId: Int? = null
}
