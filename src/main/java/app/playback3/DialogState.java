package app.playback3;

import app.callbacks.ActionCallback;

/**
 * The start-over alert shown before a linear playback request: whether it is on screen, and the
 * playback action to run once it is dismissed. Only the newest request is kept.
 */
public final class DialogState {

    public static boolean isShowing;

    public static ActionCallback pendingAction;

    private DialogState() {
    }
}
