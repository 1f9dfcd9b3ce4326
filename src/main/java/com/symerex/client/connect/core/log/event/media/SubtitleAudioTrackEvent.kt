package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.RetaEventEnum

/** Reported when the viewer picks an audio track or subtitle. */
class SubtitleAudioTrackEvent : LogEvent(RetaEventEnum.SUBTITLE_OR_AUDIO_TRACK_SELECTED.eventName) {
    init {
        retaPayload = SubtitleAudioTrackPayload
    }
}
