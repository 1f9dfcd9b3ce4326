package com.symerex.client.rest.data;

/**
 * The account settings a profile carries, as the backend sends them inside the profile (the JSON
 * keys are the field names).
 */
public class ProfileAccount {

    public boolean parental_control_enabled;
    /** True once the account has a parental PIN set. */
    public boolean pin_enabled;
}
