package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * The latest click on content that plays in a provider's own (OTT) app: the provider, whether its
 * app could be launched ("1" or "0") and, when not, why; sent with the OTT click event.
 */
public class OttClickInfo extends EventInfo {

    @SerializedName("ott_provider_id")
    public String OttProviderId;

    @SerializedName("is_click_success")
    public String isClickSuccess;

    @SerializedName("click_failure_reason")
    public String clickFailureReason;
}
