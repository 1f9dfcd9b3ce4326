/*
 * Consumer for recording-action errors, bound to a controller, a content item and a status
 * callback. Kind 0 passes every error straight to handleRecordingError with a RecordingCallTask
 * built with mode 1. Kind 1 first hides the presenter's progress. It then turns two
 * SimpleException types into either a toast followed by cancellation or a not-purchased dialog.
 * Any other error goes to handleRecordingError with mode 2.
 */
package com.symerex.client.connect.core.recording

import app.playback.DispatchRunnable
import app.tasks2.MultiActionTask
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.DialogUtils
import io.reactivex.rxjava3.functions.Consumer

/** Handle recording actions errors */
class RecordingErrorHandler private constructor(
    private val kind: Int,
    private val controller: RecordingActionHandler,
    private val contentData: ContentData,
    private val callback: RecordingStatusCallback) : Consumer<Throwable> {

    /**
     * This constructor selects kind 0. The two constructors differ only in parameter order
     * (content before callback here, after it below), and that order alone decides the kind.
     */
    constructor(
        controller: RecordingActionHandler,
        contentData: ContentData,
        callback: RecordingStatusCallback) : this(0, controller, contentData, callback)

    constructor(
        controller: RecordingActionHandler,
        callback: RecordingStatusCallback,
        contentData: ContentData) : this(1, controller, contentData, callback)
    
    override fun accept(t: Throwable) {
        when (kind) {
            0 -> controller.run {
                handleRecordingError(
                    t,
                    RecordingCallTask(controller, contentData, callback, 1),
                    DispatchRunnable(2, controller, callback),
                    null)
            }
            else -> controller.run {
                val recordingPresenter = presenter
                // With no presenter, kind 1 does nothing: no progress is hidden and
                // handleRecordingError is not called.
                if (recordingPresenter != null) {
                    recordingPresenter.hideProgress()
                    if (t is SimpleException && t.errorType == ErrorType.CHANNELS_NOT_FOUND_ERROR) {
                        val message = recordingPresenter.strings.getString(2132017401)
                        ToastHelper.showToast(recordingPresenter.context, message, ToastHelper.Duration.LONG)
                        // The channels-not-found case ends the action through cancelAction rather
                        // than handleRecordingError.
                        RecordingController.cancelAction(callback)
                    } else if (t is SimpleException && t.errorType == ErrorType.SUBSCRIPTION_REQUIRED_ERROR) {
                        DialogUtils.showNotPurchasedAlert(
                            contentData,
                            recordingPresenter.context,
                            MultiActionTask(8, recordingPresenter, callback))
                    } else {
                        handleRecordingError(
                            t,
                            RecordingCallTask(controller, contentData, callback, 2),
                            DispatchRunnable(2, controller, callback),
                            null)
                    }
                }
            }
        }
    }
}
