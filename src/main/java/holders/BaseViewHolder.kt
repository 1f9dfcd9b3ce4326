package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binders.MetadataBinder
import app.ui.holders.ContentItemHolder

/**
 * View holder of the content lists and module rows. Binders reach a card's thumbnail, title,
 * icon and subtitle through it; a holder without one of these views returns null.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ContentItemHolder,
    MetadataBinder.MetadataHolder {

    open fun getThumbnail(): View? = null

    override fun getTitleView(): TextView? = null

    override fun getIconView(): ImageView? = null

    override fun getSubtitleView(): TextView? = null
}
