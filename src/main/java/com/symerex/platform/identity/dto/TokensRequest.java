package com.symerex.platform.identity.dto;

/**
 * The body of a token request to the identity service, as it is sent: the parental PIN being
 * validated, the client id and the device id.
 */
public class TokensRequest {

    private String pin;
    private String client_id;
    private String device_id;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setClientId(String clientId) {
        this.client_id = clientId;
    }

    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }
}
