package com.symerex.visualseek;

import android.content.Context;

/**
 * Stand-in for the visual seek SDK (com.symerex.visualseek), which is not served.
 *
 * What every seek model knows: its context, its thumbnail url and where its window starts.
 */
public class MobiVisualSeek {

    protected final Context context;
    protected final String url;
    /** Start of the seek window, in epoch milliseconds (0 for VOD). */
    protected final long startTimeMs;

    public MobiVisualSeek(Context context, String url, long startTimeMs) {
        this.context = context;
        this.url = url;
        this.startTimeMs = startTimeMs;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }
}
