package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import io.reactivex.rxjava3.core.Single
import streaming.MediaChecks

/** Checks and look-ups on the guide's channels shared by the channel pickers. */
object EpgUtils {

    /** A channel can be played when it is present and one of its streams names a media id. */
    @JvmStatic
    fun isPlayable(channel: Channel?): Boolean =
            channel != null && (MediaChecks.isPlayable(channel.defaultMedia) || channel.mediaList.any { MediaChecks.isPlayable(it) })

    /**
     * The program airing now on the channel, from the guide's listings; fails with
     * NoSuchElementException when the listings hold none.
     */
    @JvmStatic
    fun getCurrentProgram(channelId: String): Single<CurrentProgram> =
            AppManager.appDependencies.epgRepository.getProgramAt(System.currentTimeMillis(), channelId, false)
                    .map { CurrentProgram(it) }
}
