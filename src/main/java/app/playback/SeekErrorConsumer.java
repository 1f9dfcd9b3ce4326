package app.playback;

import functions.ErrorHandler;
import com.symerex.client.connect.core.log.Logger2;

/**
 * A consumer that logs a failed seek.
 */
public final class SeekErrorConsumer implements ErrorHandler {
    public final int direction;
    public final int seekInterval;

    /**
     * A consumer used for logging seek errors.
     *
     * @param direction The direction of the seek.
     * @param seekInterval The seek interval.
     */
    public SeekErrorConsumer(int direction, int seekInterval) {
        this.direction = direction;
        this.seekInterval = seekInterval;
    }

    @Override
    public final void accept(Object throwable) {
        // Only the seek direction and interval go into the log. The accepted object is not used.
        Logger2.getInstance().logFormat("B", "Error while seeking in direction : {}, seekInterval : {}", direction,
                seekInterval);
    }
}
