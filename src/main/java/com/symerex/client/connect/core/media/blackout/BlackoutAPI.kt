package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import io.reactivex.rxjava3.core.Single

/**
 * The blackout checks of channels, asked of the guide service that the guide's repository
 * ([com.symerex.client.connect.core.epg.EpgRepository.epgApi]) is connected to.
 */
class BlackoutAPI {

    /** Whether the channel is blacked out at any time from startTime to endTime. */
    fun checkBlackout(channel: Channel, startTime: Long, endTime: Long): Single<Boolean> =
        AppManager.appDependencies.epgRepository.epgApi.checkBlackout(channel.channelId, startTime, endTime)

    /** Its lock guards the blackout policies' shared date work. */
    companion object
}
