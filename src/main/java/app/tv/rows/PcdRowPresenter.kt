package app.tv.rows

import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.inline.SimpleInlineContainer

/**
 * Presents the rows of PCD screens (and the titled rows of details screens): a leanback list row
 * whose spacing, padding, alignment, card width and first selection are set by the screen.
 * Values left at their defaults keep leanback's behaviour.
 */
open class PcdRowPresenter @JvmOverloads constructor(
    focusZoomFactor: Int = FocusHighlight.ZOOM_FACTOR_MEDIUM,
    useFocusDimmer: Boolean = false,
) : ListRowPresenter(focusZoomFactor, useFocusDimmer) {

    /** Focus dimming given as a flag number: 0 is off, anything else on. */
    constructor(focusZoomFactor: Int, focusDimmer: Int) : this(focusZoomFactor, focusDimmer != 0)

    /** Rows of this presenter share [viewPool] with the other rows of the screen. */
    constructor(viewPool: RecyclerView.RecycledViewPool) : this() {
        sharedViewPool = viewPool
    }

    /** Card views pool shared with the screen's other rows; null for a pool per row. */
    var sharedViewPool: RecyclerView.RecycledViewPool? = null

    /** Horizontal space between cards in pixels; -1 keeps the layout's. */
    var itemSpacing: Int = -1

    /** Start and end padding of the row in pixels; -1 keeps the layout's. */
    var rowPadding: Int = -1

    /** Dimension resource of the start and end padding; wins over [rowPadding] when set. */
    var paddingResId: Int = 0

    /** Window alignment of the row's grid (BaseGridView.WINDOW_ALIGN_*); -1 keeps leanback's. */
    var alignMode: Int = -1

    /** Width of every card in pixels; 0 keeps the card presenter's. */
    var cardWidth: Int = 0

    /** When no [cardWidth] is set, the row's width is shared by this many cards; 0 does nothing. */
    var cardCount: Int = 0

    /** Card selected when the row is bound; -1 keeps the grid's selection. */
    var selectedIndex: Int = -1

    /** Adapter of the row item this presenter was last chosen for by the presenter selector. */
    var rowData: ObjectAdapter? = null

    class ViewHolder(
        @JvmField val rowView: ListRowView,
        gridView: HorizontalGridView,
        presenter: PcdRowPresenter,
    ) : ListRowPresenter.ViewHolder(rowView, gridView, presenter) {
        /** Inline playback of a selected card is shown over this row. */
        @JvmField
        var inlineContainer: SimpleInlineContainer = SimpleInlineContainer(rowView)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // leanback builds and sets up the row view; only the holder is ours
        val holder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        return ViewHolder(holder.view as ListRowView, holder.gridView, this)
    }

    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder) {
        super.initializeRowViewHolder(holder)
        val rowHolder = holder as ListRowPresenter.ViewHolder
        val gridView = rowHolder.gridView
        sharedViewPool?.let { gridView.setRecycledViewPool(it) }
        if (itemSpacing >= 0) {
            gridView.horizontalSpacing = itemSpacing
        }
        val padding = if (paddingResId != 0) gridView.resources.getDimensionPixelSize(paddingResId) else rowPadding
        if (padding >= 0) {
            gridView.setPadding(padding, gridView.paddingTop, padding, gridView.paddingBottom)
        }
        if (alignMode >= 0) {
            gridView.windowAlignment = alignMode
        }
        if (cardWidth > 0 || cardCount > 0) {
            rowHolder.bridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    val width = if (cardWidth > 0) cardWidth else {
                        val rowWidth = gridView.resources.displayMetrics.widthPixels - gridView.paddingLeft - gridView.paddingRight
                        (rowWidth - gridView.horizontalSpacing * (cardCount - 1)) / cardCount
                    }
                    viewHolder.itemView.layoutParams?.let { it.width = width }
                }
            })
        }
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        if (selectedIndex >= 0) {
            (holder as ListRowPresenter.ViewHolder).gridView.selectedPosition = selectedIndex
        }
    }
}
