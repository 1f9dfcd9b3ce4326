package com.symerex.platform.core.dto;

/**
 * The stream manager's answer to a stream action: how often (ms) the stream must be kept alive by
 * heartbeats (0 or less leaves the client's default), and, where stream URLs are encrypted, the
 * key to encrypt them with.
 */
public class StreamCounterResponse {

    private Long keepAliveTime = 0L;
    private AtsInfo atsInfo;

    public Long getKeepAliveTime() {
        return keepAliveTime;
    }

    public AtsInfo getAtsInfo() {
        return atsInfo;
    }

    /** The URL-encryption details of the answer. */
    public static class AtsInfo {

        private String encryptionKey;

        public String getEncryptionKey() {
            return encryptionKey;
        }
    }
}
