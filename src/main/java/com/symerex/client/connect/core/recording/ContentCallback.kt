package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the blackout check of a shared reference whose assets need a choice: blacked-out content
 * gets the blackout toast and the action ends without a change; otherwise the presenter's action
 * sheet lets the user pick what to do with the reference.
 */
class ContentCallback(
    private val handler: RecordingActionHandler,
    private val statusCallback: RecordingStatusCallback,
    private val contentData: ContentData
) : Consumer<Boolean> {

    override fun accept(blackedOut: Boolean) {
        val presenter = handler.presenter ?: return
        if (blackedOut) {
            ToastHelper.show(presenter.context, presenter.strings.getString(2132017315), ToastHelper.Duration.LONG, 24)
            RecordingController.cancelAction(statusCallback)
        } else {
            presenter.showActionSheet(contentData, statusCallback)
        }
    }
}
