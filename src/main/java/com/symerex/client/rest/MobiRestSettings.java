package com.symerex.client.rest;

import java.net.MalformedURLException;
import java.net.URL;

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

    /**
     * The DRM license manager (protocol 3.1) of this backend, which the media engine asks for
     * stream licenses.
     */
    public URL getDrmLMServerURL31() {
        return serverUrl("/drm/lm/3.1");
    }

    /** The DRM rights manager of this backend, which the media engine asks for playback rights. */
    public URL getDrmRMServerURL() {
        return serverUrl("/drm/rm");
    }

    private URL serverUrl(String path) {
        try {
            return new URL(protocol, host, port, path);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad backend address " + protocol + "://" + host + ":" + port, e);
        }
    }
}
