/*
 * Logs an "Emergency Alert Shown" event whose payload holds only the EMERGENCY_ALERT_SHOWN type,
 * with no info sections added.
 */
package com.symerex.client.connect.core.log.event.alert;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class EmergencyAlertEvent extends LogEvent {
    public EmergencyAlertEvent() {
        super("Emergency Alert Shown");
        // A method reference is registered rather than a built object, so the JSON is produced
        // each time it is invoked.
        setRetaPayload(EmergencyAlertEvent::buildPayload);
    }

    public static JsonObject buildPayload() {
        return new EventPayload.Builder(RetaEventEnum.EMERGENCY_ALERT_SHOWN)
                    .buildRetaPayload();
    }
}
