package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once the recordings have been refreshed for content whose series recording was not found
 * locally: a series that now has its recording opens its options, and one that still has none ends
 * the action without a change (so the refresh is never repeated).
 */
class RefreshCompleteAction(
    private val handler: RecordingActionHandler,
    private val contentData: ContentData,
    private val statusCallback: RecordingStatusCallback
) : Action {

    override fun run() {
        if (RecordingManager.isSeriesRecorded(contentData.seriesId, null)) {
            handler.performAction(6, contentData, statusCallback)
        } else {
            RecordingController.cancelAction(statusCallback)
        }
    }
}
