package com.harmonicinc.clientsideadtracking.tracking.util;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served.
 *
 * Keeps the ranges of the stream that were played.
 */
public class PlayedRangeTracker {

    /** One played range; a is where it starts, and ranges are ordered by it. */
    public static class a_2 {
        public long a;
    }
}
