/*
 * Logs a "VID Selected" event whose payload holds only the VID_SELECTED type, with no info
 * sections added.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class VidSelectedEvent extends LogEvent {
    public VidSelectedEvent() {
        super("VID Selected");
        // The payload is built on each call of this reference, not here.
        setRetaPayload(VidSelectedEvent::buildPayload);
    }

    public static JsonObject buildPayload() {
        return new EventPayload.Builder(RetaEventEnum.VID_SELECTED)
                    .buildRetaPayload();
    }
}
