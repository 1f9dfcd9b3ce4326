/*
 * Logs an "Upgrade Finished" event whose payload is the UPGRADE_FINISHED type plus the builder's
 * upgrade info section, the same section AppUpgradeStartedEvent adds.
 */
package com.symerex.client.connect.core.log.event.applifecycle;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class AppUpgradeFinishedEvent extends LogEvent {
  public AppUpgradeFinishedEvent() {
    super("Upgrade Finished");
    setRetaPayload(AppUpgradeFinishedEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    // Runs through the reference registered in the constructor, not at construction.
    return new EventPayload.Builder(RetaEventEnum.UPGRADE_FINISHED)
          .upgradeInfo()
          .buildRetaPayload();
  }
}
