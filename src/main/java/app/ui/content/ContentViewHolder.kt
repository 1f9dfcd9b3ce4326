package app.ui.content

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import holders.BaseViewHolder

class ContentViewHolder(itemView: View) : BaseViewHolder(itemView) {
    
    /**
     * Uses the second view id when the layout lacks the first, and is null if neither is found.
     */
    @JvmField
    val container: View? = itemView.findViewById(2131428205) ?: itemView.findViewById(2131428658)
    
    @JvmField
    val thumbnail: ImageView? = itemView.findViewById(2131427584)
    
    @JvmField
    val label: TextView? = itemView.findViewById(2131428536)

    override fun getThumbnail(): View? = thumbnail

    override fun getTitleView(): TextView? = label

    /**
     * The thumbnail also serves as the icon view.
     */
    override fun getIconView(): ImageView? = thumbnail

    /** The item's size in pixels, computed once on the first bind; -1 until then. */
    @JvmField
    var cachedSize: Int = -1

    /**
     * The item's size in pixels: the thumbnail's laid-out width when the layout fixes one, else
     * the item view's measured width.
     */
    fun computeSize(): Int {
        val fixedWidth = thumbnail?.layoutParams?.width ?: 0
        return if (fixedWidth > 0) fixedWidth else itemView.measuredWidth
    }
}
