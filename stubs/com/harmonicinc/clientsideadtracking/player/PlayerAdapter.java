package com.harmonicinc.clientsideadtracking.player;

import adtracking.AdPlaybackListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * Ties the app's player to the SDK: the listeners told of the player's mute, unmute, pause and
 * resume, and whether the player is muted now.
 */
public class PlayerAdapter {
    public final Object player;
    public final CopyOnWriteArrayList<AdPlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    public boolean muted;

    public PlayerAdapter(Object player) {
        this.player = player;
    }
}
