package com.symerex.client.vending.constants;

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * Values of the vending service's fields.
 */
public final class VendingConstants {

    private VendingConstants() {
    }

    /** The status of a purchase, as the service writes it (compared ignoring case). */
    public enum PURCHASED_STATUS {
        ACTIVE("active"),
        CANCELED("canceled");

        private final String value;

        PURCHASED_STATUS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The state of an entitlement: bought or on trial, running or cancelled. The vending catalogue
     * keeps trials even past their end date, and filters by these names ("TRIAL_ACTIVE").
     */
    public enum PURCHASE_STATE {
        ACTIVE,
        CANCELED,
        TRIAL_ACTIVE,
        TRIAL_CANCELED
    }
}
