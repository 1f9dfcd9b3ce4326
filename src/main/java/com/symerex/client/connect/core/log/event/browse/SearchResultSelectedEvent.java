/*
 * Logs a "Selected Search Result" event whose payload adds the builder's display content info
 * section to the SELECTED_SEARCH_RESULT type.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class SearchResultSelectedEvent extends LogEvent {
  /**
   * Takes no arguments, so nothing about the chosen result is passed in here.
   */
  public SearchResultSelectedEvent() {
    super("Selected Search Result");
    setRetaPayload(SearchResultSelectedEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.SELECTED_SEARCH_RESULT)
          .displayContentInfo()
          .buildRetaPayload();
  }
}
