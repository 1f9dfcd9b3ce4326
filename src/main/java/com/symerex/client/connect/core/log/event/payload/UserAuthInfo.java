package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * Whether the latest sign-in was started by the user ("Yes") or by the app itself ("No"), as the
 * sign-in event and the menu's sign-in and sign-out record it.
 */
public class UserAuthInfo extends EventInfo {

    @SerializedName("user_initiated_auth")
    public String UserInitiatedAuth;
}
