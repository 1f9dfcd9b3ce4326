package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.event.RetaEventEnum

/** Logged when favorites mode is turned on or off; isEnabled is the new mode. */
class FavoriteModeEvent(isEnabled: Boolean) : LogEvent(RetaEventEnum.FAVORITE_MODE.eventName) {
    init {
        retaPayload = FavoriteModePayload(isEnabled)
    }
}
