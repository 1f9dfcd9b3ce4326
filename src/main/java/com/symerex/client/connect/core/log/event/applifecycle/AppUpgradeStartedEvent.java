/*
 * Logs an "Upgrade Started" event whose payload is the UPGRADE_STARTED type plus the builder's
 * upgrade info section, matching AppUpgradeFinishedEvent except for the type.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class AppUpgradeStartedEvent extends LogEvent {
  public AppUpgradeStartedEvent() {
    super("Upgrade Started");
    // The payload is built only when this reference is called.
    setRetaPayload(AppUpgradeStartedEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.UPGRADE_STARTED)
          .upgradeInfo()
          .buildRetaPayload();
  }
}
