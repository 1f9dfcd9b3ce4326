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

    /** Told when a media of an item is clicked (ClickDispatcher kind 0); set by the screen. */
    lateinit var mPresenter: MediaClickListener

    /** What the clicks come from (the screen or row), handed on with each click. */
    var mSource: Any? = null
}
