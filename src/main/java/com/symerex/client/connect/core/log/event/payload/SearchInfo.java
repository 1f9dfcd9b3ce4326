/*
 * Keeps the latest search text under search_value and gives instances value equality on that text
 * alone.
 */
package com.symerex.client.connect.core.log.event.payload;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

import java.util.Objects;

/** The latest search text, sent with the search event. */
public class SearchInfo extends EventInfo {

    @SerializedName("search_value")
    public String SearchValue;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Objects.equals and Objects.hashCode both accept null, so an unset search text equals
        // another unset one and hashes to 0.
        return Objects.equals(SearchValue, ((SearchInfo) obj).SearchValue);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(SearchValue);
    }
}
