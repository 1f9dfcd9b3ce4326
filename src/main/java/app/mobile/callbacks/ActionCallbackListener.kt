/*
 * Serves as one callback object for an alert result listener, an Rx Consumer and a
 * SingleOnSubscribe, with caseId choosing the branch each method runs and the three untyped fields
 * cast to whatever that branch needs. onResult reacts to an alert's result code for a recording
 * action: it runs the pending task or Action on -1 and otherwise cancels through
 * RecordingController. accept either starts playback after a parental check or handles a
 * permanent-delete result with a retry alert, a toast or the handler's error path. subscribe
 * either shows a PIN challenge or loads an ad's secondary image, each wired to the SingleEmitter.
 * A field's type differs per case, so constructor arguments that don't match caseId fail at the
 * casts with ClassCastException.
 */
package app.mobile.callbacks

import android.app.Activity
import app.perf.AdLoadContext
import app.badge.TaskRunnable
import actions.ActionRunner
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import app.loginalert.AlertConfigs.AlertConfigImpl
import app.loginalert.BaseAlert
import app.mediasession.callback.MediaSession
import app.playback.SecondaryActionRunnable
import app.recording.ui.ManageRecordingsController
import app.recording.ui.ManageRecordingsFragment2
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleEmitter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingActionTask
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingRetryAction
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.parental.PinChallengeDialog
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.AdImagePrefetcher
import com.symerex.client.connect.tv.hpt.util.SecondaryImageListener
import com.symerex.client.rest.PermanentDeletedRecordingResult

/**
 * Shared callback whose behaviour is picked by [caseId].
 */
class ActionCallbackListener(
    val target: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val caseId: Int
) : SingleOnSubscribe<Any>, Consumer<Any>, BaseAlert.ResultListener {

    override fun onResult(resultCode: Int) {

        // Case 2 expects secondary to be a RecordingActionTask, tertiary a RecordingStatusCallback
        // and target a ManageRecordingsController; any other caseId expects target to be a
        // nullable Action and tertiary a RecordingStatusCallback.
        when (caseId) {
            2 -> {
                if (resultCode == -1) {
                    val liveData = secondary as RecordingActionTask
                    // A failure inside the task is only logged, so the alert's caller sees no
                    // exception and no status callback is told.
                    try {
                        liveData.run()
                    } catch (cause: Throwable) {
                        Logger2.get().error("TVRecordingActionPresenter", "Error while continue:" + cause.message)
                    }
                } else {
                    // In this case codes other than -1, -2 and -3 have no effect.
                    val statusCallback = tertiary as RecordingStatusCallback
                    if (resultCode == -2) {
                        // -2 cancels and then pushes a new ManageRecordingsFragment2 through the
                        // controller's navigator, which must be a UiFragmentNavigator or the cast
                        // throws.
                        RecordingController.cancelAction(statusCallback)
                        ((target as ManageRecordingsController).navigator as UiFragmentNavigator).pushUiFragment(ManageRecordingsFragment2(), true)
                    } else if (resultCode == -3) {
                        // -3 cancels without navigating.
                        RecordingController.cancelAction(statusCallback)
                    }
                }
            }
            else -> {
                // tertiary is cast before the code is checked, so it must be a
                // RecordingStatusCallback even when the Action runs.
                val statusCallback = tertiary as RecordingStatusCallback
                // Only -1 with a non-null Action runs it and returns early; any other code, or -1
                // with a null target, reaches cancelAction.
                if (resultCode == -1) {
                    val action = target as Action?
                    if (action != null) {
                        action.run()
                        return
                    }
                }
                RecordingController.cancelAction(statusCallback)
            }
        }

    }

    override fun accept(param: Any) {

        when (caseId) {
            // Case 1 expects param to be the Boolean outcome, target a MobilePlaybackFragment,
            // secondary an optional MediaSession and tertiary the ContentData to play.
            1 -> {
                val isPlaybackAllowed = param as Boolean
                val fragment = target as MobilePlaybackFragment
                // The content manager is marked checked before the outcome is looked at, whether
                // playback is allowed or not, when a session and manager exist.
                val session = secondary as MediaSession?
                session?.contentManager?.checked = true
                if (!isPlaybackAllowed) {
                    fragment.onPlaybackNotAllowed()
                } else {
                    val playerManager = fragment.playerManager
                    val contentData = tertiary as ContentData
                    playerManager.contentId = contentData.contentId
                    // Content with catch-up or start-over available is sought to position 0;
                    // anything else gets play().
                    if (MediaPlaybackUtil.isCatchupOrStartoverAvailable(
                            contentData,
                            fragment.playbackSession
                        )
                    ) {
                        fragment.mediaController.getTransportControls().seekTo(0L)
                    } else {
                        fragment.mediaController.getTransportControls().play()
                    }
                }
            }
            else -> {
                // Here param must be a PermanentDeletedRecordingResult, target the
                // RecordingActionHandler, secondary the status callback and tertiary a List that
                // is read only on Failure.
                param as PermanentDeletedRecordingResult
                val presenter = target as RecordingActionHandler
                val statusCallback = secondary as RecordingStatusCallback
                if (param is PermanentDeletedRecordingResult.Success) {
                val result = param.permanentDeletedRecordings
                // Any failed deletion raises a blocking, non-cancelable retry alert; when none
                // failed, a long toast reports successCount, e.g. 5 deleted and 0 failed gives
                // text "5" paired with the {no_of_deleted_recordings} placeholder.
                if (result.failureCount > 0) {
                    val controller = presenter.presenter
                    try {
                        val retryAction = RecordingRetryAction(presenter, result, statusCallback, 1)
                        val builder = AlertConfigImpl()
                        builder.titleResId = 2132018492
                        builder.messageResId = 2132018490
                        builder.setButtons(2132018491, -1, 2132018481)
                        builder.blocking = true
                        // controller!! throws if the handler's presenter is null; that and any
                        // failure building or showing the alert land in the catch, which logs and
                        // reports status 0 with false.
                        builder.listener = controller!!.createRetryListener(retryAction, statusCallback)
                        builder.cancelable = false
                        builder.show()
                    } catch (cause: Throwable) {
                        Logger2.get().error("K", "Exception while trying to accept retry action " + cause.message)
                        statusCallback.onStatusChanged(0, "", false)
                    }
                } else {
                    ToastHelper.show(
                        presenter.presenter!!.context,
                        presenter.presenter!!.dictionary.getStringReplaced(
                            2132018493,
                            ImmutableMap.of(
                                java.lang.String.valueOf(result.successCount),
                                "{no_of_deleted_recordings}"
                            )
                        ), ToastHelper.Duration.LONG, 24
                    )
                }
                // Status 11 with true follows both the alert and toast branches, so it is also
                // reported after a caught alert failure has already reported status 0.
                statusCallback.onStatusChanged(11, "", true)
            } else {
                // A Failure reports status 0, logs the error and passes it to handleRecordingError
                // with runnables over the handler, the tertiary list and the callback; a result
                // that is neither Success nor Failure does nothing.
                if (param is PermanentDeletedRecordingResult.Failure) {
                    statusCallback.onStatusChanged(0, "", false)
                    val symerexError = param.error
                    Logger2.get().errorFormat(
                        "K",
                        "Permanent delete all recordings failed: {}",
                        symerexError.message
                    )
                    presenter.handleRecordingError(
                        symerexError,
                        TaskRunnable(
                            presenter,
                            tertiary as List<*>,
                            statusCallback,
                            2
                        ),
                        SecondaryActionRunnable(2, presenter, statusCallback),
                        null
                    )
                }
            }
            }
            }

    }

    override fun subscribe(liveData: SingleEmitter<Any>) {

        when (caseId) {
            0 -> {
                val executor = ActionRunner.instance
                val callback = ParentalCheckCallback(liveData as SingleEmitter<Boolean>)
                // The dialog is built and run only when the shared ActionRunner is not busy;
                // otherwise this method gives the emitter no value.
                if (!executor.isBusy()) {
                    // secondary must be the Activity that owns the dialog, tertiary an optional
                    // content rating String, and the emitter reaches the dialog through the
                    // ParentalCheckCallback set as resultCallback.
                    val pinDialog = PinChallengeDialog(secondary as Activity)
                    pinDialog.setOwnerActivity(secondary)
                    pinDialog.resultCallback = callback
                    pinDialog.contentRating = tertiary as String?
                    executor.run(pinDialog)
                }
            }
            else -> {
                // Case 0 aside, target must be an AdItem, secondary an AdLoadContext and tertiary
                // an AdImagePrefetcher; all three and the emitter go into the
                // SecondaryImageListener.
                target as AdItem
                val logger = secondary as AdLoadContext
                val liveData2 = tertiary as AdImagePrefetcher
                val callback = SecondaryImageListener(
                    logger,
                    liveData as SingleEmitter<AdItem>,
                    target,
                    liveData2
                )
                // The request built with a null argument is loaded through FrescoImage, with the
                // listener passed as its load callback.
                val secondaryImageRequest = target.createSecondaryImageRequest(null)
                FrescoImage(secondaryImageRequest).load(callback)
            }
        }

    }

}
