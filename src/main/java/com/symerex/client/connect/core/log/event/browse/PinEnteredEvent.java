/*
 * Logs a "PIN Entered" event, storing the validation reason and outcome on the shared Logger2 pin
 * info before registering a PIN_ENTERED payload with the builder's pin info section.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class PinEnteredEvent extends LogEvent {
  public PinEnteredEvent(String pinValidationReason, boolean pinSuccessful) {
    super("PIN Entered");
    Logger2.getInstance().pinInfo.PinValidationReason = pinValidationReason;
    // The boolean is stored as lowercase "yes" or "no".
    Logger2.getInstance().pinInfo.PinSuccessful = pinSuccessful ? "yes" : "no";

    // Registered after both fields are written.
    setRetaPayload(PinEnteredEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.PIN_ENTERED)
          .pinInfo()
          .buildRetaPayload();
  }
}
