package app.perf;

import com.symerex.client.util.TimeUtils;

/**
 * One timed span: its start and end times in milliseconds (-1 while unset) and the id it is
 * kept under (an ad id for the ad timers; empty for the startup span, which is built with both
 * times known).
 */
public class AdLoadContext {

    public long startTime;
    public long endTime;
    public final String id;

    public AdLoadContext(long startTime, long endTime, String id) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.id = id;
    }

    /** Starts the span now; an end time from an earlier run is cleared. */
    public void start() {
        startTime = TimeUtils.now();
        endTime = -1L;
    }

    /** Ends the span now. */
    public void stop() {
        endTime = TimeUtils.now();
    }
}
