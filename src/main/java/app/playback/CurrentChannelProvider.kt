package app.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.StringUtils

/** The channel the viewer is on now: the active profile's last viewed channel, as the guide has it. */
object CurrentChannelProvider {

    /** The last viewed channel of the active profile; null when there is none or the guide lacks it. */
    @JvmStatic
    fun getCurrentChannel(): Channel? {
        val channelId = ClientUtils.getLastViewedChannelId()
        return if (StringUtils.isEmpty(channelId)) null else AppManager.appDependencies.getEpgRepository().getChannel(channelId)
    }
}
