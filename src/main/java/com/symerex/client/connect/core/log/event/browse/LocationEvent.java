/*
 * Logs a "Location Check" event whose payload combines the LOCATION_CHECK type with the builder's
 * location info section.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class LocationEvent extends LogEvent {
    public LocationEvent() {
        super("Location Check");
        // Registers the function itself, so the payload is built later, each time it is called.
        setRetaPayload(LocationEvent::buildPayload);
    }

    public static JsonObject buildPayload() {
        return new EventPayload.Builder(RetaEventEnum.LOCATION_CHECK)
                    .locationInfo()
                    .buildRetaPayload();
    }
}
