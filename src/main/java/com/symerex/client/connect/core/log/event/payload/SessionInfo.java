package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * The state of the app session that events report: how the user signed in and whether the
 * parental-control screen was shown in this session.
 */
public class SessionInfo extends EventInfo {

    /** How the latest sign-in was started. */
    public final UserAuthInfo userInfo = new UserAuthInfo();

    @SerializedName("parental_controls_displayed")
    public boolean ParentalControlsDisplayed;

    public void setParentalControlsDisplayed(boolean displayed) {
        ParentalControlsDisplayed = displayed;
    }
}
