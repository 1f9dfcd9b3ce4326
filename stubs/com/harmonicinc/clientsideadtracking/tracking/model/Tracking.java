package com.harmonicinc.clientsideadtracking.tracking.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * One tracking event of an ad: which event, the beacon URLs to fire, its start (stream time, ms)
 * and its duration (ms).
 */
public class Tracking {
    public enum Event {
        IMPRESSION, START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, PAUSE, RESUME, MUTE, UNMUTE, UNKNOWN
    }

    public Event event = Event.UNKNOWN;
    public List<String> url = new ArrayList<>();
    public long startTime;
    public long duration;
}
