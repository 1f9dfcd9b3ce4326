/*
 * Runs one of several fixed actions picked by the integer mode given at construction. Mode 0 does
 * nothing, mode 1 clears the location detection flag, mode 2 refreshes the app session, mode 3
 * logs that carousel fetching finished, and any other mode logs that the parental control gate
 * completed.
 */
package app.playback;

import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.parental.ParentalControlGate;
import app.callbacks.ActionCallback;

public final class ActionRunner implements ActionCallback {
    public final int mode;

    public ActionRunner(int i)
    {
        this.mode = i;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
            {
                break;
            }
            case 1:
            {
                LocationDetectionManager.detecting = false;
                break;
            }
            case 2:
            {
                ProfileManager.refreshAppSession();
                return;
            }
            case 3:
            {
                Logger2.getInstance().info("CarouselModuleModel", "Finished Fetching Carousel");
                return;
            }
            default:
            {
                Logger2.getInstance().debug("a", ParentalControlGate.class.getSimpleName() + " completed successfully.");
                return;
            }
        }
    }

    /**
     * Only the mode is set here: 4 sends run() to the default branch, which logs the gate's
     * completion.
     */
    public ActionRunner(ParentalControlGate parentalControlGate)
    {
        this.mode = 4;
    }
}
