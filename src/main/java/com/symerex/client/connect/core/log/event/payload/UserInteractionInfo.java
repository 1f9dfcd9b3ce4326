package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * Whether the screen on view asks the user to act (a dialog that waits for an answer); the
 * sign-in alert dialog sets it when it shows.
 */
public class UserInteractionInfo extends EventInfo {

    @SerializedName("req_user_interaction")
    public boolean ReqUserInteraction;

    public void setReqUserInteraction(boolean required) {
        ReqUserInteraction = required;
    }
}
