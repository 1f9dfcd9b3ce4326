package app.alerts;

import app.eas.EasAlertManager;
import app.playback2.PlaybackSessionModelFactory;

import com.symerex.client.connect.core.eas.rest.Alert;

import java.util.concurrent.Callable;

/**
 * Kind 1 (the only kind its callers use) builds the AlertInfo of an emergency alert that has no
 * audio: the same message mapping as an alert with audio (PlaybackSessionModelFactory kind 5),
 * with no audio file.
 */
public final class AlertCallable implements Callable<Object> {
    public final int kind;
    public final EasAlertManager manager;
    public final Alert alert;

    public AlertCallable(int kind, EasAlertManager manager, Alert alert) {
        this.kind = kind;
        this.manager = manager;
        this.alert = alert;
    }

    @Override
    public Object call() {
        return new PlaybackSessionModelFactory(5, manager, alert).apply(null);
    }
}
