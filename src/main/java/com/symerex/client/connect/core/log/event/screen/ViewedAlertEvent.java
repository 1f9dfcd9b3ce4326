package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

/**
 * An alert dialog that was on screen, reported as a viewed screen under the alert's screen name
 * when the dialog goes away. Unlike {@link ViewedScreenEvent}, it leaves the tracked screen name
 * and the screen counters alone: the screen under the alert is still the current one.
 */
public class ViewedAlertEvent extends LogEvent {

    public ViewedAlertEvent(String screenName) {
        super("Viewed Screen");
        setRetaPayload(() -> new EventPayload.Builder(RetaEventEnum.VIEWED_SCREEN)
                .displayContentInfo()
                .put("screen_name", screenName)
                .buildRetaPayload());
    }
}
