package app.tv.rows

import androidx.leanback.widget.Row
import app.playback.ComponentProvider
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The first row of a details screen: the content the screen is about, under [header] (its data
 * id, position and shared id), with the content and its display title.
 */
class PcdRow(@JvmField val header: ComponentProvider) : Row() {

    @JvmField
    var content: ContentData? = null

    @JvmField
    var title: String? = null
}
