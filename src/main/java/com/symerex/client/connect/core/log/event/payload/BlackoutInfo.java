package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/** Whether the blackout on screen is a static (slate) one, sent with the blackout-shown event. */
public class BlackoutInfo extends EventInfo {

    @SerializedName("static_blackout")
    public String StaticBlackOut;

    public void setStaticBlackOut(boolean staticBlackOut) {
        StaticBlackOut = staticBlackOut ? "Yes" : "No";
    }
}
