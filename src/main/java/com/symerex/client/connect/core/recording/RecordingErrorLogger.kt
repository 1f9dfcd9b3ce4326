package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.BiFunction

/** Collection of functions that act as error handlers or result combiners for recording events */
class RecordingErrorLogger(private val position: Int) : Consumer<Throwable>, BiFunction<Long, Long, Long>, Action {

    private var action: String? = null

    /**
     * Position 4: run once an action on an existing recording completes, to log that action. The
     * recording and its status are not needed for the log.
     */
    constructor(recording: Recording, status: String?, action: String, position: Int) : this(position) {
        this.action = action
    }

    /** Logs the completed action as a recording event (RecordingManager.performRecordingAction). */
    override fun run() {
        RecordingManager.logRecordingInfo(action!!)
    }

    override fun accept(t: Throwable) {
        // Position 0 logs scheduled-recording errors. Every other position, including SUM's 2,
        // logs a usage summary error.
        when (position) {
            0 -> Logger2.getInstance().logError(RecordingManager.TAG, "Error updating scheduled recordings: $t")
            else -> Logger2.getInstance().logError("RecordingsRefreshPolicyHandler", "Error loading recording usage summary: $t")
        }
    }

    /**
     * Adds two counters, so 3 and 4 give 7. Every instance sums, whatever its position.
     */
    override fun apply(u: Long, v: Long): Long {
        return u + v
    }

    companion object {
        /** Function to log error updating scheduled recordings */
        val UPDATE_ERROR = RecordingErrorLogger(0)
        /** Function to log recording usage summary errors */
        val USAGE_ERROR = RecordingErrorLogger(1)
        /** Function to combine recording counters */
        val SUM = RecordingErrorLogger(2)
    }
}
