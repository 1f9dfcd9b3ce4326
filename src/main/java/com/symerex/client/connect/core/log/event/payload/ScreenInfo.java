/*
 * Keeps one screen name under the key screen_name and compares instances by that name alone.
 */
package com.symerex.client.connect.core.log.event.payload;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

import java.util.Objects;

/** The screen the user is on, as the latest viewed-screen event named it. */
public class ScreenInfo extends EventInfo {

    @SerializedName("screen_name")
    public String ScreenName;

    /**
     * Overwrites the name; null is stored as given.
     */
    public void updateScreenName(String screenName) {
        ScreenName = screenName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two instances whose names are both null are equal, since Objects.equals treats two nulls
        // as equal.
        return Objects.equals(ScreenName, ((ScreenInfo) obj).ScreenName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ScreenName);
    }
}
