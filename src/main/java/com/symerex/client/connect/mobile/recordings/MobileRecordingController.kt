/*
 * Adapts the core recording controller to a phone screen. The constructor needs a non-null
 * activity, because its application context goes to the base controller. The activity is kept for
 * window flags and the [RecordingViewCallbacks] for progress and fragments. Option and sheet
 * requests all take the inherited unavailable path, and the quota prompt reuses the base
 * confirmation. After release, the progress, window and fragment calls find nulls and do nothing.
 */
package com.symerex.client.connect.mobile.recordings

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.callbacks.ActionCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingOption
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingViewCallbacks
import com.symerex.client.connect.core.recording.SeriesOptionsNavigator
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.functions.Action

/**
 * The phone's recording controller: progress and fragments go to the screen's
 * [RecordingViewCallbacks]. The phone has no recording-options or action-sheet screens of its own,
 * so those requests end as "recording not available now".
 */
class MobileRecordingController(
    private var activity: FragmentActivity?,
    private var callbacks: RecordingViewCallbacks?
) : RecordingController(activity!!.applicationContext) {

    /**
     * All four option requests end the same way, whatever content or series holder they are given,
     * and pass their status callback on unchanged.
     */
    override fun showRecordingOptions(contentData: ContentData, recordingManager: RecordingStatusCallback?) {
        showRecordingUnavailable(recordingManager)
    }

    override fun showAssetOptions(contentData: ContentData, recordingManager: RecordingStatusCallback?) {
        showRecordingUnavailable(recordingManager)
    }

    override fun showActionSheet(contentData: ContentData, recordingManager: RecordingStatusCallback?) {
        showRecordingUnavailable(recordingManager)
    }

    override fun showSeriesOptions(recordingModel: SeriesRecordingHolder, recordingManager: RecordingStatusCallback?) {
        showRecordingUnavailable(recordingManager)
    }

    /**
     * The screen's callbacks attach the fragment; once released this does nothing.
     */
    override fun attachFragmentManager(fragmentManager: FragmentManager) {
        callbacks?.attachFragment(fragmentManager)
    }

    /** The phone offers no extra-time picker: the recording keeps the extra time it opens with. */
    override fun promptExtraTime(contentData: ContentData, autoExtend: Boolean, extraTime: RecordingOption, listener: SeriesOptionsNavigator) {
        listener.updatePostRollDuration(extraTime.selectedTag)
    }

    /**
     * Confirms with the quota-exceeded title and a yes button. Confirming runs continueAction,
     * wrapped as an Rx Action, and recordActionCallback is passed along with it.
     */
    override fun showQuotaExceeded(continueAction: ActionCallback, recordActionCallback: RecordingStatusCallback) {
        confirmAction(
            strings.getString(R.string.recordings_quota_exceeded_title),
            R.string.yesText,
            Action { continueAction.run() },
            recordActionCallback
        )
    }

    override fun showProgressBar() {
        callbacks?.showProgress()
    }

    override fun hideProgress() {
        callbacks?.hideProgress()
    }

    override fun showProgressAndKeepScreenOn() {
        // The keep-screen-on flag is cleared only in hideProgressAndClearScreenOn, so these two
        // calls must pair, or the flag stays on the window.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        callbacks?.showProgress()
    }

    override fun hideProgressAndClearScreenOn() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        callbacks?.hideProgress()
    }

    /**
     * Drops both references so the controller holds no screen; later calls reach only null-safe
     * branches.
     */
    override fun release() {
        activity = null
        callbacks = null
    }
}
