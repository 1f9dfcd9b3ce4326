package app.tv.mainnav

import android.view.ViewTreeObserver
import androidx.leanback.widget.VerticalGridView

/**
 * Puts focus on the main navigation menu once its grid has been laid out, then stops listening, so
 * it runs for one layout pass only.
 */
class MenuFocusLayoutListener(
    private val fragment: MainNavFragment,
    private val gridView: VerticalGridView,
    private val observer: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // An observer that is no longer alive can't be used; the grid's current one holds the listener then.
        (if (observer.isAlive) observer else gridView.viewTreeObserver).removeOnGlobalLayoutListener(this)
        fragment.globalLayoutListener = null
        gridView.requestFocus()
    }
}
