package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trick-play records of the current playback, sent with the playback-ended event and then
 * cleared for the next playback.
 */
public class GarveTixInfo extends EventInfo {

    @SerializedName("garvetix")
    private final List<GarveTixData> garveTixInfoArray = new ArrayList<>();

    public void addGarveTixInfo(GarveTixData garveTixData) {
        garveTixInfoArray.add(garveTixData);
    }

    public void resetGarveTixInfoArray() {
        garveTixInfoArray.clear();
    }
}
