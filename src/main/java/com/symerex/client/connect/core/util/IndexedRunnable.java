package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.log.Logger2;

import state.SessionState;

/**
 * One runnable type covers several small tasks, picked by code. Code 2 does nothing, and any code
 * above 4 only logs.
 */
public final class IndexedRunnable implements io.reactivex.rxjava3.functions.Action {

    public final int code;

    public IndexedRunnable(int code) {
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                Logger2.getInstance().debug("Vending Dialog", "Vending refresh complete");
                break;
            case 1:
                // Code 1 records EULA acceptance in the general preferences.
                PreferencesManager.getInstance().acceptEula();
                break;
            case 2:
                break;
            case 3:
                // Code 3 marks the session inactive.
                SessionState.active = false;
                break;
            case 4:
                Logger2.getInstance().debug("MediaSessionFactory", "stopAllSessions");
                break;
            default:
                Logger2.getInstance().debug("q", "Updated playback session model with catchup recording.");
                break;
        }
    }
}
