package app.alerts;

import app.eas.EasAlertManager;
import app.eas.AlertInfo;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.util.StringUtils;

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
        // Not through the mapper itself: it takes no null (no file) as its input.
        String message = alert.alert_message;
        // An empty alert message is replaced with a localized default string.
        if (StringUtils.isEmptyText(message)) {
            message = manager.context.getString(2132017622);
        }
        return new AlertInfo(message, alert.alert_id, null);
    }
}
