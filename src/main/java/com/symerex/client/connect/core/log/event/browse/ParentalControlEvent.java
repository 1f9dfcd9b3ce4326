/*
 * Logs a "Parental Controls Updated" event, storing the new and implied previous state on shared
 * Logger2 pin info before registering a payload with the pin info section.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class ParentalControlEvent extends LogEvent {
  public ParentalControlEvent(String state) {
    super("Parental Controls Updated");
    Logger2.getInstance().pinInfo.ParentalControlCurrentState = state;
    // The previous state is taken as the opposite: "OFF" gives "ON"; any other value, including
    // "ON", null or "off", gives "OFF".
    Logger2.getInstance().pinInfo.ParentalControlPreviousState = "OFF".equals(state) ? "ON" : "OFF";
    setRetaPayload(ParentalControlEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.PARENTAL_CONTROLS_UPDATED)
          .pinInfo()
          .buildRetaPayload();
  }
}
