package com.symerex.client.rest.data;

/**
 * The body of a request that adds a viewer profile to the account (the JSON keys are the field
 * names): the client's own id for the new profile, its nickname and its avatar (null for none).
 */
public class AddProfilePostData {

    public String partner_profile_id;
    public String user_nick_name;
    public String avatar_url;
}
