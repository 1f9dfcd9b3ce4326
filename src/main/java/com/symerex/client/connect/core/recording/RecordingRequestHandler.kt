/*
 * Routes the outcome of a recording request. An error goes to the action handler's error path
 * along with a retry task and a cleanup task. A boolean answer either shows the already-recording
 * message and cancels, shows that recording is unavailable when the quota type is zero, or starts
 * the recording.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer of a recording request: kind 0 handles the request's error,
 * any other kind handles the boolean result of the recording check.
 */
class RecordingRequestHandler: Consumer<Any> {

    private val presenter: RecordingActionHandler
    private val content: ContentData
    private val callback: RecordingStatusCallback
    private val kind: Int

    /**
     * Argument order selects the mode: content before callback builds the error handler (kind 0),
     * and the constructor below, with the two swapped, builds the result handler.
     */
    constructor(
            presenter: RecordingActionHandler,
            content: ContentData,
            callback: RecordingStatusCallback,
    ): this(0, presenter, content, callback) {}

    constructor(
            presenter: RecordingActionHandler,
            callback: RecordingStatusCallback,
            content: ContentData,
    ): this(1, presenter, content, callback) {}

    private constructor(
            kind: Int,
            presenter: RecordingActionHandler,
            content: ContentData,
            callback: RecordingStatusCallback,
    ) {
        this.kind = kind
        this.presenter = presenter
        this.content = content
        this.callback = callback
    }

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                // An error handler given anything but a Throwable fails with a cast exception.
                val e = t as Throwable
                presenter.handleRecordingError(e, RecordingActionTask(presenter, content, callback, 1), RecordingCleanupTask(presenter, callback, 0), null)
            }
            else -> {
                val o = t as Boolean
                // When true, a long toast with the already-recording message is shown and the
                // pending action is cancelled. presenter.presenter must be set here, or the !!
                // throws.
                if (o) {
                    val controller = presenter.presenter!!
                    val message = controller.strings.getString(R.string.QuotaVcmsAtCapacity_Msg_alreadyRecording)
                    ToastHelper.showToast(controller.context, message, ToastHelper.Duration.LONG, 24)
                    RecordingController.cancelAction(callback)
                } else {
                    if (RecordingManager.quotaType == QuotaType.ZERO) {
                        presenter.presenter!!.showRecordingUnavailable(callback)
                    } else {
                        presenter.startRecording(content, callback)
                    }
                }
            }
        }
    }
}
