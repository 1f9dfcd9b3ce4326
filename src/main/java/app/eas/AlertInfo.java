package app.eas;

import java.io.File;

/** Simple class to encapsulate WAV audio and EAS alert message. */
public final class AlertInfo {
    public final String message;
    public final File wavFile;
    public final String alertId;

    /**
     * wav may be null; the fragment then shows the alert without sound.
     */
    public AlertInfo(String message, String alertId, File wav) {
        this.message = message;
        this.wavFile = wav;
        this.alertId = alertId;
    }
}
