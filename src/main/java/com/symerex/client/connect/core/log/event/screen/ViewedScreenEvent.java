/*
 * Builds a Viewed Screen log event. Constructing it also records the screen name on the Logger2
 * screen info and raises the AppLifecycle view and session screen counters, so each instance
 * created counts as one screen view.
 */
package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

public class ViewedScreenEvent extends LogEvent {

    public ViewedScreenEvent(String logName) {
        super("Viewed Screen");
        logViewedScreenEvent(logName, null);
    }

    public ViewedScreenEvent(String logName, String screenTitle) {
        super("Viewed Screen");
        logViewedScreenEvent(logName, screenTitle);
    }

    private void logViewedScreenEvent(String logName, String screenTitle) {
        Logger2.getInstance().screenInfo.updateScreenName(logName);
        AppLifecycle.getInstance().screenViewCount++;
        AppLifecycle.getInstance().sessionScreenCount++;
        EventPayload.Builder builder = new EventPayload.Builder(RetaEventEnum.VIEWED_SCREEN).
                displayContentInfo().
                referrerInfo().filters().screenInstanceId().audioAndCCInfo(logName).globalIterationCount().sessionScreenCount();
        // A null or empty title adds no screen_title key rather than an empty one.
        if (screenTitle != null && !screenTitle.isEmpty()) {
            builder.put("screen_title", screenTitle);
        }
        // The builder's method is passed rather than its result, so the payload is built from the
        // builder only when that reference is invoked.
        setRetaPayload(builder::buildRetaPayload);
    }
}
