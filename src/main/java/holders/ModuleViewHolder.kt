package holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder of a module shown as a page of a pager (ContentPagerAdapter): besides its views it
 * knows which page, by the index of its content in the pager's list, it shows.
 */
open class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The index in the pager's content list of the page this holder shows; -1 before it is set. */
    var pagePosition: Int = -1
        private set

    /** Sets the page (content index) this holder shows, as the pager makes the page. */
    fun setPosition(position: Int) {
        pagePosition = position
    }
}
