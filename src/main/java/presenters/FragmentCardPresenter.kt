package presenters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

/**
 * Presents a row that shows a whole fragment as one card of a rows screen (the PCD screen). Each
 * [CardItem] holds its fragment; the presenter gives the row a container of its own and adds the
 * fragment to it through [host]'s child fragment manager while the row is bound.
 */
class FragmentCardPresenter(private val host: Fragment) : RowPresenter() {

    /** A row that shows [fragment] as its card. */
    class CardItem(val fragment: Fragment) : Row()

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val container = FrameLayout(parent.context)
        container.id = View.generateViewId()
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return RowPresenter.ViewHolder(container)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val card = item as? CardItem ?: return
        host.childFragmentManager.beginTransaction()
            .replace(vh.view.id, card.fragment)
            .commitAllowingStateLoss()
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        val card = vh.row as? CardItem
        if (card != null && card.fragment.isAdded && !host.childFragmentManager.isStateSaved) {
            host.childFragmentManager.beginTransaction()
                .remove(card.fragment)
                .commitAllowingStateLoss()
        }
        super.onUnbindRowViewHolder(vh)
    }
}
