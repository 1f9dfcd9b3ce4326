package app.tv.rows

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter that makes each page with a leanback Presenter: one view holder per page, bound
 * to that page's item and unbound when the page goes.
 */
class TVViewPagerItemAdapter<T>(private val presenter: Presenter, private val items: List<T>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = presenter.onCreateViewHolder(container)
        presenter.onBindViewHolder(holder, items[position])
        container.addView(holder.view)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        val holder = page as Presenter.ViewHolder
        presenter.onUnbindViewHolder(holder)
        container.removeView(holder.view)
    }

    override fun isViewFromObject(view: View, page: Any): Boolean = (page as Presenter.ViewHolder).view === view

    override fun getItemPosition(page: Any): Int = POSITION_NONE

    /** Rebuilds the pages from the items. */
    fun refresh() {
        notifyDataSetChanged()
    }
}
