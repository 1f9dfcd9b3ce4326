/*
 * Runs one fixed side effect, chosen by variant, when invoked as an ActionCallback; most variants
 * write a log line. Variant 0 logs that alert polling is being unsubscribed, and every variant
 * above 4 falls through to the media URL template log.
 */
package app.alerts;

import app.callbacks.ActionCallback;
import app.media2.MediaUrlLoader;
import app.stats.StatsReporter;

import com.symerex.client.connect.core.device.DeviceManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;

public final class LogAction implements ActionCallback {
    public final int variant;

    public LogAction(int variant) {
        this.variant = variant;
    }

    @Override // app.functions.ActionCallback
    public final void run() {
        switch (this.variant) {
            case 0:
                Logger2.getInstance().debug("EASAlertListener", "unsubscribing from alerts");
                break;
            case 1:
                Logger2.getInstance().debug("LocationDetectionManager", "Successfully updated dma on location update");
                break;
            case 2:
                // Clears the statically held registered device, which affects every reader of that
                // field.
                DeviceManager.registeredDevice = null;
                break;
            case 3:
                ProfileManager.doNothing();
                break;
            case 4:
                StatsReporter.log("All stats send successfully");
                break;
            default:
                MediaUrlLoader.log("Finished loading Dynamic Media URL Templates");
                break;
        }
    }

    /**
     * The StatsReporter argument is not stored; this form only fixes variant 4.
     */
    public LogAction(StatsReporter statsReporter) {
        this.variant = 4;
    }
}
