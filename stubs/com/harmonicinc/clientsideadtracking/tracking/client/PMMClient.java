package com.harmonicinc.clientsideadtracking.tracking.client;

import adtracking.AdInfo;
import android.content.Context;
import com.harmonicinc.clientsideadtracking.OkHttpService;
import com.harmonicinc.clientsideadtracking.error.AdTrackingErrorListener;
import com.harmonicinc.clientsideadtracking.tracking.AdMetadataTracker;
import com.harmonicinc.clientsideadtracking.tracking.BeaconListener;
import com.harmonicinc.clientsideadtracking.tracking.model.AdBreak;
import com.harmonicinc.clientsideadtracking.tracking.model.Tracking;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * Fires the beacons of Harmonic's Personalized Media Manipulation for the ad that the metadata
 * tracker follows, and tells the beacon listener of each.
 */
public class PMMClient {
    public final AdMetadataTracker tracker;
    public final OkHttpService service;
    public final Context context;
    public AdTrackingErrorListener errorListener;
    public BeaconListener beaconListener;
    public AdBreak currentAdBreak;
    public AdInfo currentAd;

    public PMMClient(AdMetadataTracker tracker, OkHttpService service, Context context) {
        this.tracker = tracker;
        this.service = service;
        this.context = context;
    }

    /** Fires every URL of the tracking event of the ad in the ad break. */
    public void sendBeacon(AdBreak adBreak, AdInfo ad, Tracking tracking) {
        for (String url : tracking.url) {
            service.fireBeacon(url, tracking.event.name());
            BeaconListener listener = beaconListener;
            if (listener != null) {
                listener.reportBeacon(ad, adBreak, tracking, url, tracking.url);
            }
        }
    }
}
