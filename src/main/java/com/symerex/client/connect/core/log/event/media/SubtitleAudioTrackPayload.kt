/*
 * Builds the subtitle or audio track selection event payload on each call, using media content
 * info alone.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import kotlinx.serialization.json.JsonObject

object SubtitleAudioTrackPayload: () -> JsonObject {
    override operator fun invoke(): JsonObject {
        return EventPayload.Builder(RetaEventEnum.SUBTITLE_OR_AUDIO_TRACK_SELECTED).mediaContentInfo().buildRetaPayload()
    }
}
