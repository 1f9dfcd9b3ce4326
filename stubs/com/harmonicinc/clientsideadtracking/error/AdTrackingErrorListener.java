package com.harmonicinc.clientsideadtracking.error;

import beacon.errors.TrackingError;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * Told of the errors of session init, metadata fetches and beacons.
 */
public interface AdTrackingErrorListener {
    void handleTrackingError(TrackingError trackingError);
}
