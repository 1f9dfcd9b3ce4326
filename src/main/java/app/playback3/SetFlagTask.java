/*
 * Deferred action that calls setSuspended on a BasePlayer with the true or false flag fixed at
 * construction.
 */
package app.playback3;

import app.callbacks.ActionCallback;

public final class SetFlagTask implements ActionCallback {
    public final boolean enabled;

    public final BasePlayer player;

    public SetFlagTask(BasePlayer basePlayer, boolean enabled) {
        player = basePlayer;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        player.setSuspended(enabled);
    }
}
