package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;
import java.util.List;

public final class CatchupRequest {
    public final ArrayList items = new ArrayList<>();
    public long lastUpdated = 0L;
    /**
     * The default maximum age is 86400 seconds, which is 24 hours.
     */
    public long maxAgeSeconds = 86400L;
    /** The channels whose catch-up programs are searched; empty searches every channel. */
    public final List<String> channelIds = new ArrayList<>();
    /** The start of the searched time span (sent as start_time); null sends none. */
    public Long startTime;
    /** The length of the searched time span (sent as timeslice); null sends none. */
    public Long timeslice;

}
