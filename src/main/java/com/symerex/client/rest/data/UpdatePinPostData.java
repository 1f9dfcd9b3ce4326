package com.symerex.client.rest.data;

/**
 * The body of a request that sets the account's parental-control PIN for a profile (the JSON key
 * is the field name): the new PIN.
 */
public class UpdatePinPostData {

    public String pin;
}
