package app.analytics

import android.util.Log

/**
 * Uploads analytics events in numbered batches. ActionRunnable2 kind 19 logs a [BatchInfo]
 * through [log] before it is sent.
 */
class BatchUploader {

    /** One batch: its number, the time span it covers and the events it carries. */
    class BatchInfo(
        @JvmField val batchNumber: Int,
        @JvmField val startTime: Long,
        @JvmField val endTime: Long,
        @JvmField val events: List<Any>
    )

    companion object {
        private const val TAG = "BatchUploader"

        @JvmStatic
        fun log(message: String) {
            Log.d(TAG, message)
        }
    }
}
