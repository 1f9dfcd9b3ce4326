package app.errors;

import app.playback3.BasePlayer;

/**
 * Posted by BasePlayer for a fatal engine error: kind 1 stops the player and reports the failure
 * (BasePlayer.onError) on the main thread.
 */
public final class ErrorTask implements Runnable {
    public final BasePlayer player;
    public final String message;
    public final long errorCode;
    public final int kind;

    public ErrorTask(BasePlayer player, String message, long errorCode, int kind) {
        this.player = player;
        this.message = message;
        this.errorCode = errorCode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        player.onError(errorCode, message);
    }
}
