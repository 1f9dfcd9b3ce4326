package com.symerex.platform.identity.dto;

/**
 * The tokens the identity service issues, as it returns them: an access token for requests and a
 * refresh token to get a new one.
 */
public class Token {

    private String access_token;
    private String refresh_token;

    public String accessToken() {
        return access_token;
    }

    public String refreshToken() {
        return refresh_token;
    }
}
