package rows

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.tv.R

/**
 * Draws the [FooterItem] row of a details screen: an empty, unfocusable space below the last
 * row, so the last episode row can scroll up from the bottom edge.
 */
class FooterPresenter : RowPresenter() {

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val space = View(parent.context)
        space.isFocusable = false
        val height = parent.resources.getDimensionPixelSize(R.dimen.vertical_title_padding)
        space.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        return ViewHolder(space)
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false
}
