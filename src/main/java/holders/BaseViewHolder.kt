package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder of the content lists and module rows. Binders reach a card's thumbnail, title,
 * icon and subtitle through it; a holder without one of these views returns null.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun getThumbnail(): View? = null

    open fun getTitleView(): TextView? = null

    open fun getIconView(): ImageView? = null

    open fun getSubtitleView(): TextView? = null
}
