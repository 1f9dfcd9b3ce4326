package rows

import com.symerex.client.connect.core.epg.Channel

/** One row of a guide page: its [channel], the channel's [number] and the [binder] of its slots. */
class AdRowItem(
    @JvmField val channel: Channel,
    @JvmField val number: Int,
    @JvmField val binder: AdRowBinder
)
