/*
 * Wraps a RecordingStatusCallback for one content item and runs its calls through the controller.
 * A post-roll update goes to the series recording when the series is recorded. Otherwise it goes
 * to the program or the recording, and dispatchRecordingAction runs the resulting API call. A
 * status change whose old status is 0 removes the recording; any other change is passed on to the
 * wrapped callback.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Completable

/** Forwards post-roll updates and status changes to a RecordingStatusCallback */
class RecordingUpdateCallback(
    private val controller: RecordingActionHandler,
    private val contentData: ContentData,
    private val callback: RecordingStatusCallback
) : RecordingStatusCallback, SeriesOptionsNavigator {

    override fun updatePostRollDuration(delta: Int) {
        controller.run {
            val seriesId = contentData.seriesId
            if (RecordingManager.isSeriesRecorded(seriesId, null)) {
                val seriesRecording = RecordingManager.getSeriesRecording(seriesId)
                    ?: throw IllegalStateException("No Existing Series Recording for series: $seriesId")
                // The series object is changed in place before syncSeriesRecording is called, so
                // the sync sends the new post-roll value. If isSeriesRecorded is true but no
                // series recording is found, the code above throws.
                seriesRecording.postRoll = delta
                val apiCall = RecordingManager.syncSeriesRecording(contentData.contentId, seriesRecording)
                val dataSource = ExtraTimeUpdatedAction(presenter!!, contentData)
                dispatchRecordingAction(contentData, apiCall, null, dataSource, callback, 7, null)
            } else {
                // The delta is passed to the program or recording action as a string, so 5 becomes
                // "5".
                val value = delta.toString()
                // Program takes precedence over recording. With neither set, the
                // IllegalArgumentException goes to Completable.error instead of being thrown.
                val apiCall = when {
                    //Existing Program recording
                    contentData.program != null -> RecordingManager.performProgramRecordingAction(contentData.program!!, value, "update")
                    //Existing recording
                    contentData.recording != null -> RecordingManager.performRecordingAction(contentData.recording!!, value, "update")
                    //Invalid request
                    else -> Completable.error(IllegalArgumentException("Can not perform Update Recording Operation"))
                }
                val dataSource = ExtraTimeUpdatedAction(presenter!!, null)
                dispatchRecordingAction(contentData, apiCall, null, dataSource, callback, 3, null)
            }
        }
    }

    override fun onStatusChanged(oldStatus: Int, value: String, showUI: Boolean) {
        controller.run {
            if (oldStatus == 0) {
                removeRecording(contentData, callback)
            } else {
                // The value argument is dropped, and the wrapped callback always receives an empty
                // string.
                callback.onStatusChanged(oldStatus, "", showUI)
            }
        }
    }
}
