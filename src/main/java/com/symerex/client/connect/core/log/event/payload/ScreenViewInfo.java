package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * The screen on view and the one before it, as the startup diagnostics report them.
 */
public class ScreenViewInfo extends EventInfo {

    @SerializedName("previous_screen_name")
    public String PreviousScreenName;

    @SerializedName("visible_screen")
    public String VisibleScreen;
}
