package app.perf;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.TimeUtils;

/**
 * One timed span: its start and end times in milliseconds (-1 while unset) and the id it is
 * kept under (an ad id for the ad timers; empty for the startup span, which is built with both
 * times known). A span may carry a source label (the EPG region: "National", "HomeDma",
 * "LocalDma") and a free-text detail (an image's size and url); both go into its log line.
 */
public class AdLoadContext {

    private static final String TAG = "AdLoadContext";

    public long startTime;
    public long endTime;
    public final String id;
    /** The region label of an EPG span; null when none was set. */
    public String source;
    /** Free text logged with the span; null when none was set. */
    public String detail;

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

    /** Ends the span now and logs it. */
    public void finish() {
        stop();
        flush();
    }

    /** Labels the span with its region. */
    public void setRegionLabel(String label) {
        source = label;
    }

    /** The span's data has loaded: ends it now and logs it. */
    public void notifyLoaded() {
        finish();
    }

    /**
     * Logs the span as it stands: id, source, elapsed milliseconds (-1 while it has not ended)
     * and detail.
     */
    public void flush() {
        long elapsed = endTime >= startTime && endTime > 0L ? endTime - startTime : -1L;
        Logger2.getInstance().info(TAG, "{} source:{} elapsed:{} ms detail:{}", id, source, elapsed, detail);
    }
}
