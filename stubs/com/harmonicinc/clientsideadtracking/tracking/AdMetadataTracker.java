package com.harmonicinc.clientsideadtracking.tracking;

import adtracking.AdInfo;
import com.harmonicinc.clientsideadtracking.OkHttpService;
import com.harmonicinc.clientsideadtracking.player.PlayerAdapter;
import com.harmonicinc.clientsideadtracking.tracking.model.AdBreak;
import com.harmonicinc.clientsideadtracking.tracking.model.Tracking;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * Follows the ad metadata of one session: the ad break and ad playing now and their tracking
 * events. This stand-in keeps the session's URLs but loads no metadata, so no ad is ever current.
 */
public class AdMetadataTracker {
    public final PlayerAdapter playerAdapter;
    public final OkHttpService service;
    public BeaconListener beaconListener;
    public AdBreak currentAdBreak;
    public AdInfo currentAd;
    public List<Tracking> currentTracking = new ArrayList<>();
    public String metadataUrl;
    public String sessionId;

    public AdMetadataTracker(PlayerAdapter playerAdapter, OkHttpService service) {
        this.playerAdapter = playerAdapter;
        this.service = service;
    }

    /** Starts following the metadata at metadataUrl for the session. */
    public void onPlay(String metadataUrl, String sessionId) {
        this.metadataUrl = metadataUrl;
        this.sessionId = sessionId;
    }

    /** Stops following; the current ad break and ad are cleared. */
    public void onStopped() {
        currentAdBreak = null;
        currentAd = null;
        currentTracking.clear();
    }

    /** The current ad's tracking for a player event (mute, pause ...), or null. */
    public Tracking findTracking(Tracking.Event event) {
        for (Tracking tracking : currentTracking) {
            if (tracking.event == event) {
                return tracking;
            }
        }
        return null;
    }
}
