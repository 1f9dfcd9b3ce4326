package com.symerex.client.rest.data;

import java.util.Map;

/**
 * A viewer profile of the account, as the backend sends it (the JSON keys are the field names).
 * is_admin_profile is "true" for the account's primary profile; extended_properties holds the
 * profile's further settings by name ("standby_timer", "access_network_type"), null when it has none.
 */
public class Profile {

    public String profile_id;
    public String user_nick_name;
    public String avatar_url;
    public String is_admin_profile;
    public ProfileAccount account;
    public Map<String, String> extended_properties;
}
