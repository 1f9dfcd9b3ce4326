package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

/**
 * A screen the user leaves, reported with its screen name and the instance id it was viewed
 * under, so the exit pairs with that view. Like {@link ViewedAlertEvent}, it leaves the tracked
 * screen name and the screen counters alone.
 */
public class ExitViewedScreenEvent extends LogEvent {

    public ExitViewedScreenEvent(String screenName, String screenInstanceId) {
        super("Exit Viewed Screen");
        setRetaPayload(() -> new EventPayload.Builder(RetaEventEnum.EXIT_VIEWED_SCREEN)
                .put("screen_name", screenName)
                .put("screen_instance_id", screenInstanceId)
                .buildRetaPayload());
    }
}
