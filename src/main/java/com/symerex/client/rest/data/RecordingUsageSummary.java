package com.symerex.client.rest.data;

/**
 * The account's recording quota as the recordings service reports it. time_alloted 0 means no
 * quota, -1 (or the configured unlimited value) an unlimited one; a new summary holds all zeros.
 */
public class RecordingUsageSummary {

    public long time_alloted;

    public long time_used;

    public long time_available;
}
