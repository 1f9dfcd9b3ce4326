package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * The context that events are logged in: whether the user was found inside the service area
 * ("yes"/"no", from the geo-fence check), the filters chosen on the screen in view and the id of
 * that screen's visit. Screens clear the last two ("") when they leave.
 */
public class EventContextInfo extends EventInfo {

    @SerializedName("location_info")
    public String LocationInfo;

    @SerializedName("filters")
    public String Filters;

    @SerializedName("screen_instance_id")
    public String ScreenInstanceId;

    public void setLocationInfo(String locationInfo) {
        LocationInfo = locationInfo;
    }

    public void setFilters(String filters) {
        Filters = filters;
    }

    public void setScreenInstanceId(String screenInstanceId) {
        ScreenInstanceId = screenInstanceId;
    }
}
