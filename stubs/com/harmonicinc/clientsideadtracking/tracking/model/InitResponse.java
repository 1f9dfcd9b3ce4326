package com.harmonicinc.clientsideadtracking.tracking.model;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * The answer to a session init: the session's manifest URL and its ad metadata (tracking) URL,
 * either of them possibly relative to the URL asked for.
 */
public class InitResponse {
    public final String manifestUrl;
    public final String trackingUrl;

    public InitResponse(String manifestUrl, String trackingUrl) {
        this.manifestUrl = manifestUrl;
        this.trackingUrl = trackingUrl;
    }
}
