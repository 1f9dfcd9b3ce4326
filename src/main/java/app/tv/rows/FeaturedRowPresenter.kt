package app.tv.rows

import com.symerex.client.connect.tv.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.viewpager.widget.ViewPager
import app.home.HomeScreenCallbacks
import app.modules.ContentSection
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AutoRotateViewPager
import com.symerex.client.connect.core.ui.EndlessCirclePageIndicator

class FeaturedRowPresenter(callbacks: HomeScreenCallbacks) : RowPresenter() {

    /**
     * Internal presenter used to produce the tiles of Full-Bleed images.
     */
    private val tilePresenter: FullBleedTilePresenter

    private val maxItems: Int

    private var rowFocused = false

    init {
        tilePresenter = FullBleedTilePresenter(callbacks)
        // Read once at construction. As the offscreen page limit, it keeps up to this many pages
        // created on each side of the current one.
        maxItems = AppManager.clientConfig.getInt("max_items_in_featured_row")
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_featured_row, parent, false)
        return FeaturedRowViewHolder(view)
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)
        // Retrieve the holder
        val rowHolder = holder as FeaturedRowViewHolder
        val pager = rowHolder.pager
        val indicator = rowHolder.pageIndicator

        val `object` = (item as FeaturedRow).moduleData

        // Set any necessary parameters on the presenter
        if (`object`.showTitle) {
            // These settings apply to every tile of the shared tile presenter and are written only
            // when showTitle is true.
            tilePresenter.showTitle = true
            tilePresenter.source = `object`.source
        }

        // Bind an adapter and make the pager visible
        var items = `object`.items
        // With null items the pager keeps its current visibility and adapter.
        if (items != null) {
            val adapter = TVViewPagerItemAdapter(tilePresenter, items)

            pager.visibility = View.VISIBLE
            pager.adapter = adapter
            pager.offscreenPageLimit = maxItems
            (pager.adapter as TVViewPagerItemAdapter<*>).refresh()
            pager.setAutoRotateEnabled(`object`.autoRotate)
            indicator.setIsEndlessIndicator(true)
            indicator.setViewPager(pager)
            // The indicator and the pager both get the real item count, for example 5 for five
            // items.
            indicator.setCount(items.size)
            pager.setActualCount(items.size)

            // Add this listener so we can grab focus every time the pager rotates
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Make sure the active row is focused
                    if (rowFocused) {
                        // rowFocused is presenter-wide state set in onRowViewSelected. Focus returns to the
                        // container only while the row is selected.
                        rowHolder.container.requestFocus()
                    }
                }
            })
        }
    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
        val rowHolder = holder as FeaturedRowViewHolder

        val pager = rowHolder.pager
        // Stored before the focus request so the pager listener sees the current state.
        rowFocused = selected

        // Start or stop the auto-rotation
        if (selected) {
            // Focus moves to the container before rotation starts; deselecting only stops
            // rotation.
            rowHolder.container.requestFocus()
            pager.startAutoRotation()
        } else {
            pager.stopAutoRotation()
        }
    }

    /**
     * Row that carries the ContentSection bound by this presenter.
     */
    class FeaturedRow(rich: ContentSection) : Row() {
        val moduleData: ContentSection

        init {
            moduleData = rich
        }
    }

    /**
     * View holder for Full-Bleed Featured Row. Consists of a [AutoRotateViewPager] instance
     * complete with [EndlessCirclePageIndicator].
     *
     * @param view Row view.
     */
    private class FeaturedRowViewHolder(view: View) : RowPresenter.ViewHolder(view) {

        /**
         * To regain focus.
         */
        val container: ViewGroup
        val pager: AutoRotateViewPager
        val pageIndicator: EndlessCirclePageIndicator

        init {

            container = view.findViewById(R.id.container)
            pager = view.findViewById(R.id.featured_view_pager)

            pageIndicator = view.findViewById(R.id.pager_indicator)
        }
    }
}
