package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import io.reactivex.rxjava3.core.Single
import app.blackout.BlackoutPolicySupplier
import com.symerex.platform.core.dto.RangeBlackoutPolicy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

/**
 * The blackout checks of channels, asked of the guide service that the guide's repository
 * ([com.symerex.client.connect.core.epg.EpgRepository.epgApi]) is connected to.
 */
class BlackoutAPI {

    /** Whether the channel is blacked out at any time from startTime to endTime. */
    fun checkBlackout(channel: Channel, startTime: Long, endTime: Long): Single<Boolean> =
        AppManager.appDependencies.epgRepository.epgApi.checkBlackout(channel.channelId, startTime, endTime)

    /** The blackout policies known to the app, by channel ([BlackoutSettings.policyHolder]). */
    val settings = BlackoutSettings()

    /**
     * The blackout policies of [channel] from startTime to endTime, as range policies that a
     * BlackoutTimeline applies (the policy store's, for this device's type).
     */
    fun getTimeline(channel: Channel, startTime: Long, endTime: Long): Single<List<RangeBlackoutPolicy>> =
        Observable.defer(BlackoutPolicySupplier(settings, channel.channelId, startTime, endTime,
            channel.mediaId, AppManager.getDeviceType().name) as Supplier<Observable<List<RangeBlackoutPolicy>>>)
            .firstOrError()

    /** Its lock guards the blackout policies' shared date work. */
    companion object
}
