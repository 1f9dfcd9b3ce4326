package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;

public final class CatchupRequest {
    public final ArrayList items = new ArrayList<>();
    public long lastUpdated = 0L;
    /**
     * The default maximum age is 86400 seconds, which is 24 hours.
     */
    public long maxAgeSeconds = 86400L;

}
