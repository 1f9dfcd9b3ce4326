package app.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgUtils
import com.symerex.client.connect.core.parental.ParentalControl
import com.symerex.client.connect.core.util.Option
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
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

    /**
     * The channel next to [channel] in the lineup (ordered by channel number, wrapping round at
     * either end), up or down as [direction] says, looked up on [scheduler]. With
     * [skipRestricted], channels that can't be played or whose program on air the profile may not
     * watch are passed over. None when no other channel qualifies.
     */
    @JvmStatic
    fun adjacentChannel(channel: Channel?, scheduler: Scheduler, direction: ChannelChangeDirection, skipRestricted: Boolean): Single<Option<Channel>> =
        findNearbyChannel(channel?.id, scheduler, direction, skipRestricted)

    /** As [adjacentChannel], from the channel of [channelId]. */
    @JvmStatic
    fun findNearbyChannel(channelId: String?, scheduler: Scheduler, direction: ChannelChangeDirection, skipRestricted: Boolean): Single<Option<Channel>> =
        Single.fromCallable { nextChannel(channelId, direction, skipRestricted) }.subscribeOn(scheduler)

    private fun nextChannel(channelId: String?, direction: ChannelChangeDirection, skipRestricted: Boolean): Option<Channel> {
        val repository = AppManager.appDependencies.getEpgRepository()
        val lineup = repository.getChannels().sortedBy { it.number }
        if (lineup.isEmpty()) {
            return Option.None
        }
        val from = lineup.indexOfFirst { it.id == channelId }
        val step = if (direction == ChannelChangeDirection.DIRECTION_DOWN) -1 else 1
        for (i in 1..lineup.size) {
            val candidate = lineup[Math.floorMod(from + step * i, lineup.size)]
            if (candidate.id == channelId) {
                continue
            }
            if (!skipRestricted || isWatchable(candidate)) {
                return Option.Some(candidate)
            }
        }
        return Option.None
    }

    /** A channel that can be played and whose program on air (if the guide has one) the profile may watch. */
    private fun isWatchable(channel: Channel): Boolean {
        if (!EpgUtils.isPlayable(channel)) {
            return false
        }
        val program = AppManager.appDependencies.getEpgRepository().getLiteProgram(channel.id)
        return program == null || !ParentalControl.isRestricted(ContentDataMapper.fromProgram(program))
    }
}
