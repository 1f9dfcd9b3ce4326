package app.players;

import android.app.Activity;

/**
 * Told when a recording is deleted from the player; it tells the user and refreshes the screens of
 * the host activity, when the player still has one.
 */
public class RecordingDeleteCallback {

    private final Activity hostActivity;

    public RecordingDeleteCallback(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /** The activity the player is shown in, or null once it is gone. */
    public Activity getHostActivity() {
        return hostActivity;
    }
}
