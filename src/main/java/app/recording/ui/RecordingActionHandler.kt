/*
 * Wraps the core recording action handler so that record requests run through one asynchronous
 * content lookup and action codes are filtered before they run. recordContent resolves the content
 * and passes it to routeAction with a MultiCallback2. performAction then either shows a toast and
 * cancels, or calls runAction. recordingInProgress and recordingObserver2 are the shared state,
 * and dispose() resets both before it delegates to the superclass. init builds the presenter as a
 * ManageRecordingsController, and the unsupported-action branch relies on this when it casts
 * presenter back.
 */
package app.recording.ui

import android.content.Context
import app.playback.MultiCallback2
import schedulers.SchedulerProvider
import io.reactivex.rxjava3.functions.Consumer
import schedulers.AppSchedulers
import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.toRecordingSingle
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.tv.UiActionHandler
import com.symerex.client.connect.tv.UiFragmentNavigator
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import com.symerex.client.connect.tv.R

/**
 * Handles record requests. init sets actionMode to 5. recordContent starts at most one content
 * lookup until dispose() or a failed lookup clears recordingInProgress.
 */
class RecordingActionHandler(context: Context, uiFragmentInterface: AnimationHost, uiActionHandler: UiActionHandler) : com.symerex.client.connect.core.recording.RecordingActionHandler() {
    /**
     * Set before the lookup starts, so a second call made while the lookup is running returns
     * without doing anything.
     */
    var recordingInProgress = false
    /**
     * Keeps the current lookup subscription so that a later recordContent or dispose() can cancel
     * it.
     */
    var recordingObserver2: ConsumerSingleObserver<ContentData>? = null
    fun recordContent(contentData: ContentData, callback: RecordingStatusCallback?) {
        // Both conditions must hold. When the migration flag is false or a lookup is already
        // running, the call does nothing and callback is never notified.
        if (ClientUtils.isUnityMigrationPending && !recordingInProgress) {
            recordingInProgress = true
            if (recordingObserver2 != null) {
                // Cancels any subscription left over from an earlier lookup before its reference
                // is replaced.
                DisposableHelper.dispose(recordingObserver2!!)
            }
            // Content is resolved on the io scheduler and routed on the main thread. A failure is
            // logged, clears recordingInProgress and cancels the action on callback.
            @Suppress("UNCHECKED_CAST")
            recordingObserver2 = RecordingUtils.toRecordingSingle(contentData)
                .subscribeOn(AppSchedulers.ioScheduler)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(Consumer<ContentData> { content: ContentData ->
                    routeAction(content, MultiCallback2(7, this, callback))
                }, Consumer<Throwable> { exception: Throwable ->
                    ResolveErrorLogger.accept(exception)
                    // Reset so that a retry can start a new lookup.
                    recordingInProgress = false
                    if (callback != null) {
                        RecordingController.cancelAction(callback)
                    }
                }) as ConsumerSingleObserver<ContentData>
        }
    }

    override fun dispose() {
        recordingInProgress = false
        if (recordingObserver2 != null) {
            DisposableHelper.dispose(recordingObserver2!!)
        }
        // Clearing the reference after disposing lets a later recordContent skip its own dispose
        // call.
        recordingObserver2 = null
        super.dispose()
    }

    /**
     * Codes 1, 5, 7 and 9 reach runAction. Code 8 shows a long toast and cancels. Any other code
     * shows a not-supported toast and cancels, so action 3, for example, never calls runAction.
     */
    override fun performAction(action: Int, contentData: ContentData, callback: RecordingStatusCallback) {
        when (action) {
            1, 5, 7 -> {}
            8 -> {
                val message = presenter!!.strings.getString(2132017400)
                ToastHelper.showToast(presenter!!.context, message, ToastHelper.Duration.LONG, 24)
                RecordingController.cancelAction(callback)
                return
            }
            9 -> {}
            else -> {
                val message = AppManager.clientDictionary.getString(R.string.general_feature_not_supported)
                // The double cast requires presenter to be a ManageRecordingsController whose
                // navigator is a UiFragmentNavigator; init supplies the first of these.
                ToastHelper.show(((presenter as ManageRecordingsController).navigator as UiFragmentNavigator).activity, message)
                RecordingController.cancelAction(callback)
                return
            }
        }
        runAction(contentData, action, callback, null)
    }

    companion object {
        /**
         * A single instance shared by all handlers; it logs under tag K with the exception's
         * string form.
         */
        private val ResolveErrorLogger = Consumer<Throwable> { exception: Throwable -> Logger2.get().error("K", "Failed to resolve content for recording: $exception") }
    }

    init {
        // Must be set before any action runs, because performAction and its toasts read presenter.
        presenter = ManageRecordingsController(context, uiFragmentInterface, uiActionHandler)
        mode = 5
    }
}
