package com.harmonicinc.clientsideadtracking.tracking.model;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * One ad break: its id, its start (stream time, ms) and its duration (ms).
 */
public class AdBreak {
    public String id = "";
    public long startTime;
    public long duration;
}
