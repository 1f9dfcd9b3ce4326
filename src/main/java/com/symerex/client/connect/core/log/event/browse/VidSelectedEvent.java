package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

public class VidSelectedEvent extends LogEvent {
    public VidSelectedEvent() {
        super("VID Selected");
        // Like the emergency alert, this payload holds only its event type.
        setRetaPayload(() -> {
            return new EventPayload.Builder(RetaEventEnum.VID_SELECTED)
                    .buildRetaPayload();
        });
    }

}
