package app.ui.binders

import android.view.View
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Fills a card's metadata line: the item's display labels (such as year, rating, duration), one
 * after the other. The line is hidden when the item has no labels.
 */
object MetadataBinder {

    /** A holder with a metadata line under its title. */
    interface MetadataHolder {
        fun getSubtitleView(): TextView?
    }

    @JvmStatic
    fun bind(data: ContentData, holder: MetadataHolder) {
        val view = holder.getSubtitleView() ?: return
        val labels = data.displayLabels.orEmpty().filter { !it.isNullOrEmpty() }
        view.text = labels.joinToString(" | ")
        view.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
    }
}
