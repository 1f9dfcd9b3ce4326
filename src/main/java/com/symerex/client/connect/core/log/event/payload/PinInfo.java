/*
 * Carries four text fields that Gson writes under the snake_case keys of their annotations, and
 * gives the class value equality over exactly those fields, so two entries with the same values
 * compare and hash alike.
 */
package com.symerex.client.connect.core.log.event.payload;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

import java.util.Objects;

/**
 * The latest parental PIN entry and parental-control change, sent with the PIN and parental
 * control events.
 */
public class PinInfo extends EventInfo {

    @SerializedName("pin_validation_reason")
    public String PinValidationReason;

    @SerializedName("pin_successful")
    public String PinSuccessful;

    @SerializedName("parental_control_current_state")
    public String ParentalControlCurrentState;

    @SerializedName("parental_control_previous_state")
    public String ParentalControlPreviousState;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a PinInfo,
        // which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PinInfo that = (PinInfo) obj;
        return Objects.equals(PinValidationReason, that.PinValidationReason)
                && Objects.equals(PinSuccessful, that.PinSuccessful)
                && Objects.equals(ParentalControlCurrentState, that.ParentalControlCurrentState)
                && Objects.equals(ParentalControlPreviousState, that.ParentalControlPreviousState);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; a field added to one must be added to
        // the other.
        return Objects.hash(PinValidationReason, PinSuccessful, ParentalControlCurrentState,
                ParentalControlPreviousState);
    }
}
