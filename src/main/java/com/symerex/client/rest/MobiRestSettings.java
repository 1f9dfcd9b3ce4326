package com.symerex.client.rest;

/**
 * Where the REST backend is: protocol, host and port, and the carrier product version that fills
 * the "{carrierproductversion}" path segment of the requests.
 */
public class MobiRestSettings {

    private final String protocol;
    private final String host;
    private final int port;
    private final String carrierProductVersion;

    public MobiRestSettings(String protocol, String host, int port, String carrierProductVersion) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.carrierProductVersion = carrierProductVersion;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    /** The port, or -1 for the protocol's default. */
    public int getPort() {
        return port;
    }

    public String getCarrierProductVersion() {
        return carrierProductVersion;
    }
}
