package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Drives the series recording options screen: it holds the series' options model, the recording
 * controller that shows progress and messages, the navigator to the options' sub screens, and the
 * status callback of the recording action that opened the screen. [attach] must run before the
 * screen is bound.
 */
class SeriesOptionsPresenter {

    lateinit var actionPresenter: RecordingController

    lateinit var seriesRecordingModel: SeriesRecordingHolder

    lateinit var navigator: SeriesOptionsNavigator

    /** Told how the recording action ends; null when nobody waits for it. */
    var statusCallback: RecordingStatusCallback? = null

    /** The save in flight, so a second tap does not send it again. */
    var subscription: Disposable? = null

    /** Where the series recordings are sent. */
    val recordingManager: RecordingManager get() = RecordingManager

    fun attach(controller: RecordingController, model: SeriesRecordingHolder, navigator: SeriesOptionsNavigator,
               statusCallback: RecordingStatusCallback?) {
        actionPresenter = controller
        seriesRecordingModel = model
        this.navigator = navigator
        this.statusCallback = statusCallback
    }

    /** Reports the end of the recording action to [statusCallback], when there is one. */
    fun onActionResult(resultCode: Int, showUi: Boolean) {
        statusCallback?.onStatusChanged(resultCode, "", showUi)
    }
}
