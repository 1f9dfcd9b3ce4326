package app.tv.rows

import android.view.View
import androidx.leanback.widget.Presenter
import app.mediasession.BrowseFragment

/**
 * Focus-change listener shared by two presenters, selected by [handler]:
 *  - 0 -> [FilterRowPresenter]; [target] is the bound [FilterRowPresenter.FilterViewHolder].
 *  - else -> [BrowseFragment]; [target] is an optional listener that is notified afterwards.
 */
internal class FocusDispatchListener(
    private val presenter: Presenter,
    private val target: Any?,
    private val handler: Int
) : View.OnFocusChangeListener {

    /**
     * Handler 0 needs a FilterRowPresenter and its FilterViewHolder; any other handler needs a
     * BrowseFragment. A mismatched pairing throws ClassCastException on the first focus change.
     */
    override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
        when (handler) {
            0 -> {
                val filterPresenter = presenter as FilterRowPresenter
                val holder = target as FilterRowPresenter.FilterViewHolder
                // When infoVisible is true, focus changes leave the info area as it was set when
                // the holder was created.
                if (!filterPresenter.infoVisible) {
                    val card = holder.view
                    // The "select all" card hides its info area but keeps its space
                    card.infoArea.visibility =
                        if (hasFocus && card.tag == "SELECT_ALL") View.INVISIBLE else if (hasFocus) View.VISIBLE else View.GONE
                }
            }
            else -> {
                val browse = presenter as BrowseFragment
                if (hasFocus) {
                    // findFocus may return a descendant, so the stored id can belong to a child;
                    // the id is recorded only on gaining focus.
                    val focused = focusedView!!.findFocus()
                    browse.lastFocusedViewId = focused?.id
                }
                // The wrapped listener runs after the id is stored, and a null target is skipped.
                val listener = target as View.OnFocusChangeListener?
                listener?.onFocusChange(focusedView, hasFocus)
            }
        }
    }
}
