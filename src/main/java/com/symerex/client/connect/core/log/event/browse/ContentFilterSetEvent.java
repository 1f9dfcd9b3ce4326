package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

public class ContentFilterSetEvent extends LogEvent {
  public ContentFilterSetEvent() {
    super("Filter Applied");
    // No filter is passed in; navigationInfo() is called only when the stored lambda runs.
    setRetaPayload(() -> {
      return new EventPayload.Builder(RetaEventEnum.FILTER_APPLIED)
          .navigationInfo()
          .buildRetaPayload();
    });
  }
}
