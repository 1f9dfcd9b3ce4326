package garvetix.timing

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.GarveTixData
import com.symerex.client.util.TimeUtils

class GarveTixTracker {

    /**
     * A time offset that is added to actionStartPlaybackPos and actionEndPlaybackPos.
     */
    var positionOffset = 0L

    /** The start time of a pause event. */
    var pauseStartTime = 0L
        private set

    /** The position of the play head in seconds when a pause occurred. */
    var pausePositionSeconds = 0L

    /** The current event time. */
    var eventTime = 0L
        private set

    /** The current video position before fast-forward or re-wind occurred. */
    var currentPosition = 0L
        private set

    /** The target video position of a fast-forward or re-wind request. */
    var targetPosition = 0L
        private set

    /** Adds a pause garvetix record. */
    fun logPause(videoPlaying: Boolean) {
        val logger = Logger2.getInstance().garveTixInfo

        val garveTixData = GarveTixData()
        garveTixData.garveTixAction = "P"
        // This is the raw pause start time, without positionOffset.
        garveTixData.timeOfEvent = pauseStartTime.toString()

        // set the time in seconds at which a pause event occurred.
        val pauseTimeSecs = pausePositionSeconds + positionOffset
        garveTixData.actionStartPlaybackPos = pauseTimeSecs.toString()
        // The play head does not move during a pause, so start and end are the same.
        garveTixData.actionEndPlaybackPos = garveTixData.actionStartPlaybackPos

        // set the duration time for a pause event, only measured while the video is playing.
        var pauseDuration = 0L
        if (videoPlaying) {
            // This is measured against currentMillis, so pauseStartTime has to come from the same
            // clock.
            pauseDuration = TimeUtils.currentMillis() - pauseStartTime
        }

        // report zero for durations that are not positive.
        garveTixData.pauseDuration = if (pauseDuration > 0) pauseDuration.toString() else "0"

        // add the garvetix record.
        logger.addGarveTixInfo(garveTixData)
    }

    /** Adds a fast-forward or re-wind garvetix record. */
    fun logSeek() {
        val logger = Logger2.getInstance().garveTixInfo

        val garveTixData = GarveTixData()

        // Equal positions mean no movement, so no record is logged.
        if (currentPosition > targetPosition) {
            garveTixData.garveTixAction = "RW"
        } else if (currentPosition < targetPosition) {
            garveTixData.garveTixAction = "FF"
        } else {
            return
        }

        garveTixData.timeOfEvent = eventTime.toString()
        // The offset is applied to both ends. For example, current 30, target 90 and offset 10 log
        // 40 and 100.
        garveTixData.actionStartPlaybackPos = (currentPosition + positionOffset).toString()
        garveTixData.actionEndPlaybackPos = (targetPosition + positionOffset).toString()
        garveTixData.pauseDuration = "0"

        // add the garvetix record.
        logger.addGarveTixInfo(garveTixData)
    }

    /**
     * The setters only accept a new value while the stored one is zero or less, so this reset is
     * what lets the next event record fresh values.
     */
    fun reset() {
        positionOffset = 0L
        pauseStartTime = 0L
        pausePositionSeconds = 0L
        eventTime = 0L
        currentPosition = 0L
        targetPosition = 0L
    }

    /**
     * Sets the position of the play head in seconds when a pause occurred.
     *
     * @param positionMillis the time in milliseconds the pause occurred.
     */
    fun setPausePosition(positionMillis: Long) {
        // Only the first positive value is kept; later values are ignored until 0 clears it. For
        // example, 90500 ms stores 90, and a later 120000 is skipped. Negative input is stored
        // undivided.
        if (pausePositionSeconds <= 0 || positionMillis == 0L) {
            pausePositionSeconds = if (positionMillis > 0) positionMillis / 1000 else positionMillis
        }
    }

    /**
     * Sets the start time of a pause event.
     *
     * @param timeMillis the time in milliseconds a pause occurred.
     */
    fun setPauseStartTime(timeMillis: Long) {
        // Same keep-first rule as the position setters, but the value is kept in milliseconds
        // without conversion.
        if (pauseStartTime <= 0 || timeMillis == 0L) {
            pauseStartTime = timeMillis
        }
    }

    /**
     * Sets the target position in seconds of a fast-forward or re-wind request.
     *
     * @param positionMillis the time in milliseconds a seek action is done.
     */
    fun setTargetPosition(positionMillis: Long) {
        if (targetPosition <= 0 || positionMillis == 0L) {
            targetPosition = if (positionMillis > 0) positionMillis / 1000 else positionMillis
        }
    }

    /**
     * Sets the current position in seconds before a fast-forward or re-wind occurs.
     *
     * @param positionMillis the time in milliseconds a seek action is done.
     */
    fun setCurrentPosition(positionMillis: Long) {
        if (currentPosition <= 0 || positionMillis == 0L) {
            currentPosition = if (positionMillis > 0) positionMillis / 1000 else positionMillis
        }
    }

    /**
     * Sets the current event time in milliseconds.
     *
     * @param timeMillis the time in milliseconds of a playback action.
     */
    fun setEventTime(timeMillis: Long) {
        if (eventTime <= 0 || timeMillis == 0L) {
            eventTime = timeMillis
        }
    }
}
