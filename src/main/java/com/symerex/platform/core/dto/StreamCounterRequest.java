package com.symerex.platform.core.dto;

/**
 * The details of one stream that the stream manager counts: the device it plays on and its
 * network, the content and asset played, where it is (ms) and how long it runs (ms, 0 for live),
 * the player's session id and stream type ("dash" or "hls"), and the client's IP where the IP
 * check is on (empty otherwise).
 */
public class StreamCounterRequest {

    private String deviceId;
    private String deviceModel;
    private String deviceFingerprint;
    private String networkType;
    private String contentId;
    private String assetId;
    private long position;
    private long duration;
    private String sessionId;
    private String streamType;
    private String clientIp;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    // The four short-named reads below are made by StreamSessionTracker once the request is
    // filled, before it is posted; it does not use what they give.

    /** The player's session id of the stream. */
    public String p() {
        return sessionId;
    }

    /** The id of the content played. */
    public String f() {
        return contentId;
    }

    /** The id of the asset played. */
    public String g() {
        return assetId;
    }

    /** The stream type, "dash" or "hls". */
    public String i() {
        return streamType;
    }
}
