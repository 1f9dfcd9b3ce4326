/*
 * Logs an "App Launched" event whose payload adds the builder's app launch info section to the
 * APP_LAUNCHED type.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class AppLaunchEvent extends LogEvent {
  public AppLaunchEvent() {
    super("App Launched");
    // Registers the builder function rather than its output, so the payload is built only when it
    // is invoked.
    setRetaPayload(AppLaunchEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.APP_LAUNCHED)
          .appLaunchInfo()
          .buildRetaPayload();
  }
}
