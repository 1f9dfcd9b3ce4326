package com.symerex.client.connect.core.log.event.ott

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo

/**
 * Logged for a click on content that plays in a provider's own (OTT) app, once the app was launched
 * or could not be: the content clicked, where it was shown (the item's analytics context, else the
 * current referrer) and the provider and outcome of the click.
 */
class OTTClickedEvent(context: ReferrerInfo?) : LogEvent(RetaEventEnum.OTT_CLICKED.eventName) {
    init {
        val builder = EventPayload.Builder(RetaEventEnum.OTT_CLICKED).displayContentInfo()
        if (context != null) {
            builder.put(context)
        } else {
            builder.referrerInfo()
        }
        builder.put(Logger2.getInstance().ottClickInfo)
        retaPayload = OTTClickedPayload(builder)
    }
}
