package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.LogEvent

/** Reported when a blackout slate replaces the channel's video. */
class BlackoutShownEvent : LogEvent("Blackout Shown") {
    init {
        retaPayload = BlackoutShownPayload
    }
}
