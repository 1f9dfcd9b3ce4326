/*
 * Holds three text fields for the latest error, written under snake_case keys and replaced
 * together by one call.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/** The latest error: its type, the message shown and any further details. */
public class ErrorInfo extends EventInfo {

    @SerializedName("error_type")
    public String ErrorType;

    @SerializedName("error_message")
    public String ErrorMessage;

    @SerializedName("error_details")
    public String ErrorDetails;

    /**
     * Sets all three fields at once, so a null argument clears that field instead of keeping the
     * previous error's value.
     */
    public void update(String errorType, String errorMessage, String errorDetails) {
        ErrorType = errorType;
        ErrorMessage = errorMessage;
        ErrorDetails = errorDetails;
    }
}
