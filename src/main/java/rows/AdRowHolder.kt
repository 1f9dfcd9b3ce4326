package rows

import android.content.Context
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.epg.Channel

/**
 * What the rows of a guide page are built with (MapperFunction kind 2): the screen's [context],
 * the [presenter] of the rows' slots, the page's [channels] by id, the time the page starts at
 * ([startTime], milliseconds) and the [rowOptions] the rows are drawn with.
 */
class AdRowHolder(
    @JvmField val context: Context,
    @JvmField val presenter: Presenter,
    @JvmField val channels: Map<String, Channel>,
    @JvmField val startTime: Long,
    @JvmField val rowOptions: RowOptions
)
