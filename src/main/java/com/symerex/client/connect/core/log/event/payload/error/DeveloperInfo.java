package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/** Developer-facing detail of the latest error: the code system its error code belongs to. */
public class DeveloperInfo extends EventInfo {

    @SerializedName("error_code_system")
    public String ErrorCodeSystem;
}
