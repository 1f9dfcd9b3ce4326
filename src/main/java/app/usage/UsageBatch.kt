package app.usage

import com.symerex.client.connect.core.util.PreferencesManager

/**
 * The batches of other apps' usage records that are logged, one ThirdPartyAppUsageLogsEvent per
 * batch. The end time of the last batch logged is kept in [preferencesManager] under
 * "tps_batch_end_time"; the next batch starts there.
 */
class UsageBatch(val preferencesManager: PreferencesManager) {

    /**
     * One batch: its usage records ([payload], logged as JSON), where they were read from
     * ([source]) and the end of the time they cover ([endTime], ms).
     */
    class BatchInfo(val payload: Any?, val source: Any?, val endTime: Long)
}
