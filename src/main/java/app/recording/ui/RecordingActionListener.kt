/*
 * Routes clicks from two kinds of UI into app actions, with the constructor's type value choosing
 * the path. For type 0 it compares the clicked view against the binder's ActionViews. Record-type
 * buttons are blocked with a default alert while a session is active. Otherwise the click goes to
 * PlaybackLauncher, to the binder's navigator or to its recording handler along with its status
 * callback. For any other type it dismisses the dialog, opens the app's store page and then runs
 * the optional Action, keeping no mutable state between clicks.
 */
package app.recording.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import app.details.InfoOverlayFragment
import app.dispatch.CallbackDispatcher
import app.dispatch.DispatchRunnable
import app.tv.flow.PlaybackLauncher
import io.reactivex.rxjava3.functions.Action
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentData.ContentType
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.DialogUtils

/**
 * Behaviour depends on type. With 0, source is the ContentActionBinder, target its ActionViews and
 * data the ContentData. With any other value, source is an AlertDialog, target the Activity and
 * data an optional Action. Wrong types throw ClassCastException.
 */
class RecordingActionListener(
        val source: Any?,
        val target: Any?,
        val data: Any?,
        val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val container = source as ContentActionBinder
                val sessionActive = ClientUtils.isSessionActive()

                val actionTarget = target as ContentActionBinder.ActionViews
                // Only these four record-type buttons are gated by an active session; play, info,
                // update, stop, recover and record-series clicks still reach the else branch while
                // a session is active.
                if (sessionActive &&
                        (view == actionTarget.recordButton ||
                                view == actionTarget.channelRecordButton ||
                                view == actionTarget.postRollButton ||
                                view == actionTarget.seriesRecordButton)) {
                    DialogUtils.showDefaultAlert()
                } else {
                    val playNow = actionTarget.playButton
                    // Data is cast only past the session gate, so a blocked click never touches
                    // it; a non-ContentData value throws here only on the paths that use it.
                    val contentData = data as ContentData
                    val navigator = container.navigator
                    if (view == playNow) {
                        PlaybackLauncher.launch(contentData, navigator, container.playbackSource, false)
                    } else if (view == actionTarget.infoButton) {
                        val overlay = InfoOverlayFragment()
                        overlay.mContentData = contentData
                        navigator.pushUiFragment(overlay, true)
                    } else {
                        // Every recording branch below hands the binder's status callback to the
                        // handler; a null recordingHandler makes each branch a no-op through the
                        // null checks or safe calls.
                        val status = container.statusCallback
                        val recordingHandler = container.recordingHandler
                        if (view == actionTarget.recordButton) {
                            recordingHandler?.startRecording(contentData, status)
                        } else if (view == actionTarget.channelRecordButton) {
                            if (recordingHandler != null) {
                                // Movies, and programmes that RecordingUtils says cannot be
                                // channel-recorded, take the delete path instead. For example, a
                                // MOVIE item always reaches deleteRecording even if its channel
                                // could be recorded.
                                if (contentData.contentType != ContentType.MOVIE &&
                                        RecordingUtils.canRecordChannel(contentData.channelName, contentData.programKey())) {
                                    recordingHandler.recordChannelNames(contentData, true, status)
                                } else {
                                    recordingHandler.deleteRecording(contentData, status)
                                }
                            }
                        } else if (view == actionTarget.seriesRecordButton) {
                            if (recordingHandler != null) {
                                // Same test as the channel button, but recordChannelNames gets
                                // false instead of true.
                                if (contentData.contentType != ContentType.MOVIE &&
                                        RecordingUtils.canRecordChannel(contentData.channelName, contentData.programKey())) {
                                    recordingHandler.recordChannelNames(contentData, false, status)
                                } else {
                                    // The cancel observable is not run here; it is handed to
                                    // dispatchRecordingAction together with a DispatchRunnable
                                    // built on the handler's presenter, and that method drives it.
                                    val observable = RecordingManager.cancelRecording(contentData)
                                    recordingHandler.dispatchRecordingAction(
                                            contentData,
                                            observable,
                                            null, DispatchRunnable(recordingHandler.presenter, 13),
                                            status,
                                            2, null
                                    )
                                }
                            }
                        } else if (view == actionTarget.postRollButton) {
                            if (recordingHandler != null) {
                                // The handler shows the options itself; this branch passes no
                                // status callback, only a CallbackDispatcher.
                                recordingHandler.showRecordingOptions(contentData, CallbackDispatcher(16))
                            }
                        } else if (view == actionTarget.updateButton) {
                            if (recordingHandler != null) {
                                // Unlike the series-cancel path, this passes the binder's
                                // dispatchCallback as the last argument and no runnable.
                                recordingHandler.dispatchRecordingAction(
                                        contentData,
                                        RecordingManager.updateRecording(contentData, true),
                                        null, null, status,
                                        3, container.dispatchCallback
                                )
                            }
                        } else if (view == actionTarget.stopButton) {
                            recordingHandler?.stopRecording(contentData, status)
                        } else if (view == actionTarget.recoverButton) {
                            recordingHandler?.recoverRecording(contentData, status)
                        } else if (view == actionTarget.recordSeriesButton) {
                            recordingHandler?.recordSeries(contentData, status)
                        }
                    }
                }
            }

            else -> {
                val dialog = source as AlertDialog
                val activity = target as Activity
                // The dialog is dismissed before the store launch, so it closes even when the
                // launch throws.
                dialog.dismiss()
                try {
                    // Fire TV devices get an ACTION_VIEW intent with a store URI built from the
                    // package name; every other device type goes through
                    // ClientUtils.openPlayStore.
                    when (AppManager.getDeviceType()) {
                        DeviceType.FIRE_TV -> {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity.packageName))
                            activity.startActivity(intent)
                        }
                        else -> ClientUtils.openPlayStore(activity, activity.packageName)
                    }
                } catch (exception: Exception) {
                    // Launch failures, such as no activity handling the intent, are only logged
                    // and control carries on.
                    Logger2.instance().log("MigrationUpgradeDialog", "Failed to launch app store: " + exception.message)
                }

                // This runs after the try/catch, so the callback fires whether or not the store
                // opened; null data skips it.
                val launchStoreDialogCallback = data as Action?
                launchStoreDialogCallback?.run()
            }
        }
    }
}
