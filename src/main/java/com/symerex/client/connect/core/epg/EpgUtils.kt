package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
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

    /**
     * A stand-in program for a channel without guide data: it fills the slot from [startTime]
     * for [duration] seconds, so the channel still shows a row in the guide.
     */
    @JvmStatic
    fun placeholderProgram(startTime: Long, duration: Long, channelId: String): ProgramData {
        val program = ProgramData()
        program.channel_id = channelId
        program.start_time = startTime
        program.end_time = startTime + duration
        program.duration = duration
        return program
    }
}
