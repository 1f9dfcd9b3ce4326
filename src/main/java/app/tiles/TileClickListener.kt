package app.tiles

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A tile's click: the content goes to the helper's listener with the name of the source the tile
 * came from.
 */
class TileClickListener(
    val data: ContentData?,
    val helper: TileBindingHelper,
    val source: String?
) : View.OnClickListener {

    override fun onClick(v: View) {
        helper.listener?.onContentAction(data, source)
    }
}
