/*
 * Runs when series scheduling finishes. It hides progress, clears the request's episode list,
 * shows a confirmation message and reports status 4 to the callback with showUI true.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.ImmutableMap
import io.reactivex.rxjava3.functions.Consumer

// this class is responsible for handling the result of schedule recording API for series recording
class SeriesRecordingResultHandler(
    private val controller: RecordingActionHandler,
    private val seriesRecording: ScheduleRequest?,
    private val seriesTitle: String,
    private val episodeCount: Int,
    private val callback: RecordingStatusCallback) : Consumer<RecordingActionHandler.Options> {

    override fun accept(options: RecordingActionHandler.Options) {
        controller.run {
            presenter!!.hideProgressAndClearScreenOn()
            seriesRecording!!.episodes = emptyList()
            val recordingPresenter = presenter!!
            val strings = recordingPresenter.strings
            // Disabled options pick the formatted string, with {EPISODE_COUNT} and {SERIES_TITLE}
            // filled in (for example 12 and the series title). Enabled options pick the plain
            // string.
            val message = if (!options.enabled) {
                strings.getFormattedString(
                    2132017533,
                    ImmutableMap.of("{EPISODE_COUNT}", episodeCount.toString(), "{SERIES_TITLE}", seriesTitle))!!
            } else {
                strings.getString(2132017532)!!
            }
            // The message is shown before the callback learns of the status change.
            recordingPresenter.showMessage(message)
            callback.onStatusChanged(4, "", true)
        }

    }

}
