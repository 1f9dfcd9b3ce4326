package app.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgRepository

/** The guide's channel lineup as a data source: its channels are looked up by id in [getChannelCache]. */
class EpgDataSource {

    /** The channels of the guide's lineup as they are loaded now. */
    fun getChannelCache(): ChannelCache = ChannelCache(AppManager.appDependencies.getEpgRepository())

    /** Looks channels of the lineup up by id. */
    class ChannelCache(private val repository: EpgRepository) {
        /** The lineup's channel of [channelId]; null when there is none. */
        fun findChannel(channelId: String?): Channel? = repository.getChannel(channelId)
    }
}
