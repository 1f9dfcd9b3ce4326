package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaSessionType

/**
 * Told by the blackout timeline consumer, for every polled timeline of a session's channel,
 * whether the program then playing was blacked out. A media session hands it to its owner.
 */
fun interface ProgramBlackoutCallback {
    fun onProgramBlackoutChecked(channel: Channel, sessionType: MediaSessionType, isBlackedOut: Boolean)
}
