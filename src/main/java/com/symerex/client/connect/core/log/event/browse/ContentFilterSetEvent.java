/*
 * Logs a "Filter Applied" event whose payload combines the FILTER_APPLIED type with the builder's
 * navigation info section.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class ContentFilterSetEvent extends LogEvent {
  public ContentFilterSetEvent() {
    super("Filter Applied");
    // Registers the function itself, so the payload is built later, on each call.
    setRetaPayload(ContentFilterSetEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.FILTER_APPLIED)
          .navigationInfo()
          .buildRetaPayload();
  }
}
