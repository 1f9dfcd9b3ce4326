package com.symerex.client.rest.data;

/**
 * A viewer profile of the account, as the backend sends it (the JSON keys are the field names).
 * is_admin_profile is "true" for the account's primary profile.
 */
public class Profile {

    public String profile_id;
    public String user_nick_name;
    public String avatar_url;
    public String is_admin_profile;
    public ProfileAccount account;
}
