/*
 * Logs a "Searched for Content" event, writing the search value to the shared Logger2 search info
 * before registering a SEARCHED_FOR_CONTENT payload with the builder's search info section.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import kotlinx.serialization.json.JsonObject;

public class SearchEvent extends LogEvent {
  public SearchEvent(String searchValue) {
    super("Searched for Content");
    // Stored exactly as given; null or empty is not replaced.
    Logger2.getInstance().searchInfo.SearchValue = searchValue;
    setRetaPayload(SearchEvent::buildPayload);
  }

  public static JsonObject buildPayload() {
    return new EventPayload.Builder(RetaEventEnum.SEARCHED_FOR_CONTENT)
          .searchInfo()
          .buildRetaPayload();
  }
}
