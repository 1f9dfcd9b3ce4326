package app.eas;

import android.media.AsyncPlayer;

/** Uses an {@link AsyncPlayer} for an alert sound. */
public final class AlertSoundPlayer {
    /**
     * Each AlertSoundPlayer owns its own AsyncPlayer under the tag "EASAlert".
     */
    public final AsyncPlayer alarmPlayer = new AsyncPlayer("EASAlert");
}
