package com.harmonicinc.clientsideadtracking.tracking;

import adtracking.AdInfo;
import com.harmonicinc.clientsideadtracking.tracking.model.AdBreak;
import com.harmonicinc.clientsideadtracking.tracking.model.Tracking;
import java.util.List;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * Told of each beacon URL fired for an ad's tracking event, with all the URLs of that event.
 */
public interface BeaconListener {
    void reportBeacon(AdInfo adInfo, AdBreak adBreak, Tracking event, String beaconURL, List<String> totalBeaconURLs);
}
