/*
 * Turns a user's recording request on a ContentData into a RecordingManager call, along with the
 * dialogs and status updates around it. resolveActionCode picks an integer action code for the
 * content. routeAction passes it through executeActionCode, which resolves shared references and
 * blocks restricted mode. runAction then sends each code to a method that builds a Completable and
 * hands it to dispatchRecordingAction. That method either passes a RecordingFailureTask to a
 * confirmation handler or subscribes directly through subscribeRecording. Network and lookup work
 * runs on the io scheduler and reports back on the main thread. The handler holds the presenter
 * and two live subscriptions, and dispose releases all three.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.MultiCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutAPI
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import app.playback.MultiActionRunnable
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import app.dispatch.AppUtils
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable

import android.content.DialogInterface
import java.util.UUID

import actions.CancelConfirmation
import actions.DeleteConfirmation
import actions.RecoverSuccessAction
import actions.SeriesOptionsErrorConsumer
import actions.SeriesUpdateAction
import actions.StopConfirmation
import app.loginalert.AlertConfigs
import app.dispatch.CallbackDispatcher2
import callbacks.ContentFlowableMapper
import callbacks.ExpireSuccessAction
import consumers.SeriesCancelConfirmation
import app.tasks2.MultiActionTask
import notices.SeriesRecordedAction
import app.mobile.callbacks.ActionCallbackListener
import app.content.ContentFilter
import prompts.SeriesRecordConfirmation
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Supplier
import com.symerex.client.rest.data.PermanentDeletedRecording
import io.reactivex.rxjava3.core.ObservableSource

/**
 * Most action paths dereference presenter with !!, so it must be set before they run; subclasses
 * may override performAction and showSeriesOptions to change how codes are carried out.
 */
abstract class RecordingActionHandler {

    /**
     * A single mutable flag that recordEpisodes gives to ContentFlowableMapper; once every episode
     * completes, the same instance is emitted to SeriesRecordingResultHandler.
     */
    class Options {
        @JvmField
        var enabled = false
    }

    /**
     * Nullable view layer. Most actions throw if it is null. handleRecordingError,
     * confirmDeleteEpisodes, removeRecording and showCancelDialog check it and return instead.
     * dispose releases and clears it.
     */
    @JvmField
    var presenter: RecordingController? = null

    /**
     * Observer of the call most recently subscribed by subscribeRecording; each new subscription
     * disposes the previous one first, so only one recording call is observed at a time.
     */
    @JvmField
    var recordingObserver: CallbackCompletableObserver? = null

    /**
     * Subscription created by checkRecordingStates; a new check disposes the running one before
     * replacing it.
     */
    @JvmField
    var programSubscription: Disposable? = null

    /**
     * Starts at IDLE. getRecordingStatusCode compares it with 3 and checkAndRecord compares it
     * with 6.
     */
    @JvmField
    var mode: Int = IDLE

    /**
     * When set, recordings held for deletion resolve to no action.
     */
    @JvmField
    var skipHeldRecordings = false

    /**
     * Releases the two subscriptions and then the presenter. A subscription that is already
     * disposed is left in its field; only a live one is disposed and set to null.
     */
    open fun dispose() {
        recordingObserver?.run {
            if (!isDisposed) {
                // CallbackCompletableObserver holds its upstream Disposable as an AtomicReference,
                // so DisposableHelper.dispose on it cuts the running call.
                DisposableHelper.dispose(this)
                recordingObserver = null
            }
        }

        programSubscription?.run {
            if (!isDisposed) {
                // Inside run, the innermost receiver wins, so this dispose() is the subscription's
                // own method and not this handler's dispose.
                dispose()
                programSubscription = null
            }
        }

        presenter?.run {
            release()
            presenter = null
        }
    }

    /**
     * Main entry point: computes the action code for the content and carries it out, so callers
     * never pick a code themselves.
     */
    fun routeAction(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        executeActionCode(resolveActionCode(contentData), contentData, statusCallback)
    }

    /**
     * origin is copied into a var so a shared reference can be swapped for the content it resolves
     * to before the action runs.
     */
    fun executeActionCode(code: Int, origin: ContentData, statusCallback: RecordingStatusCallback) {
        var contentData = origin

        // Series options are shown without resolving shared references.
        if (code == 6) {
            performAction(code, contentData, statusCallback)
            return
        }

        // resolveSharedReference returns null for anything else, so only shared references are
        // swapped here; a resolved item may be a child, a ContentData built from a stored
        // recording, or the reference itself.
        if ("shared_ref" == contentData.source) {
            val resolved = resolveSharedReference(contentData)

            // No asset behind the shared reference: report the failure and end the action.
            if (resolved == null) {
                // The failure path needs a presenter for the toast and throws if none is set;
                // cancelAction then ends the action for the status callback.
                val presenter = presenter!!
                val message = presenter.strings.getString(R.string.cancel_recording_failed)
                ToastHelper.show(presenter.context, message, ToastHelper.Duration.LONG, 24)
                RecordingController.cancelAction(statusCallback)
                return
            }
            contentData = resolved
        }

        // Restricted mode is checked after shared-reference resolution, so a reference with no
        // asset reports the failure toast even in restricted mode.
        if (!ClientUtils.isRestrictedMode()) {
            performAction(code, contentData, statusCallback)
        } else {
            // In restricted mode the action is not performed.
            statusCallback.onStatusChanged(0, "", false)
            DialogUtils.showRestrictedDialog()
        }
    }

    /**
     * Default hook passes no error callback, so code 10 does nothing on this path; runAction only
     * dispatches it when an errorCallback is given.
     */
    open fun performAction(code: Int, contentData: ContentData, statusCallback: RecordingStatusCallback) {
        runAction(contentData, code, statusCallback, null)
    }

    /**
     * Runs the action for the given action code.
     *
     * @param contentData     The contentData.
     * @param code            The action code.
     * @param statusCallback  The status callback.
     * @param errorCallback   The error callback.
     */
    fun runAction(contentData: ContentData, code: Int, statusCallback: RecordingStatusCallback, errorCallback: RecordingCallback?) {
        // Codes come from resolveActionCode or from callers of executeActionCode. Codes outside
        // 1–12, such as 13 from getRecordingStatusCode, fall through to the empty else and do
        // nothing here.
        when (code) {
            1 -> {
                checkAndRecord(contentData, statusCallback)
            }

            2 -> {
                // Same delete call as code 3, but with no confirmation handler, so
                // dispatchRecordingAction subscribes to it at once.
                val call = RecordingManager.deleteRecording(contentData)
                dispatchRecordingAction(
                    contentData = contentData,
                    call = call,
                    responseHandler = null,
                    errorHandler = ExpireSuccessAction(presenter!!, 13),
                    statusCallback = statusCallback,
                    successCode = 2,
                    errorCallback = null
                )
            }

            3 -> {
                deleteRecording(contentData, statusCallback)
            }

            4 -> {
                startRecording(contentData, statusCallback)
            }

            5 -> {
                // onErrorComplete turns a failed refresh into completion, so the
                // CancelConfirmation flow continues even when the program source cannot refresh;
                // no status callback is passed to the dispatch.
                val refresh = RecordingManager.programSource.start()
                val call = refresh.onErrorComplete()
                dispatchRecordingAction(
                    contentData = contentData,
                    call = call,
                    responseHandler = CancelConfirmation(6, presenter!!, statusCallback),
                    errorHandler = RecordingPayloadTask(this, contentData, statusCallback, 3),
                    statusCallback = null,
                    successCode = 1,
                    errorCallback = null
                )
            }

            6 -> {
                showSeriesOptions(contentData, statusCallback)
            }

            7 -> {
                // Only children whose program has a recording and that ContentFilter allows are
                // counted as choices.
                val permissible = contentData.children.filter { data ->
                    RecordingUtils.hasRecording(data.program) && ContentFilter.isAllowed(data)
                }

                // Example: three children, one permissible and the always-show option off; that
                // child is routed on its own, and its code is resolved afresh. With zero or
                // several permissible children, the blackout check runs and ContentCallback takes
                // over.
                if (!ClientUtils.alwaysShowRecordingOptions() && permissible.size == 1) {
                    routeAction(permissible[0], statusCallback)
                } else {
                    checkBlackout(contentData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ContentCallback(this, statusCallback, contentData),
                            RecordingErrorHandler(this, contentData, statusCallback),
                        )
                }
            }

            8 -> {
                // Code 8 is what resolveActionCode returns for non-recording content or when DVR
                // is disabled, so it only logs.
                Logger2.getInstance().error("K", "Tried to handle recording action for non-recording ContentData")
            }

            9 -> {
                refreshAndRetry(contentData, statusCallback)
            }

            10 -> {
                // The update call runs only when an error callback is supplied; without one, code
                // 10 is silently skipped.
                errorCallback?.also {
                    dispatchRecordingAction(
                        contentData = contentData,
                        call = RecordingManager.updateRecording(contentData, true),
                        responseHandler = null,
                        errorHandler = null,
                        statusCallback = statusCallback,
                        successCode = 3,
                        errorCallback = errorCallback,
                    )
                }
            }

            11 -> {
                stopRecording(contentData, statusCallback)
            }

            12 -> {
                // Code 12 comes from getRecordingStatusCode for completed movie recordings flagged
                // do_not_delete.
                presenter!!.showActionSheet(contentData, statusCallback)
            }

            else -> {}
        }
    }

    /**
     * Example: with delete-on-hold enabled, a successful start reports success code 8, otherwise
     * 4. The call itself is the same in both cases.
     */
    fun startRecording(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val successCode = when {
            AppUtils.isDeleteOnHoldEnabled() -> 8
            else -> 4
        }

        val call = RecordingManager.startRecording(contentData)
        // The consumer receives a RecordingFailureTask from dispatchRecordingAction; nothing is
        // subscribed until that task runs.
        val confirmation = RecordConfirmDialogConsumer(presenter!!, statusCallback)
        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = confirmation,
            errorHandler = RecordingSuccessAction(0, presenter!!),
            statusCallback = statusCallback,
            successCode = successCode,
            errorCallback = null
        )
    }

    /**
     * The series recording is created with only the content's own channel in its channel list.
     */
    fun recordSeries(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val call = RecordingManager.createSeriesRecording(
            ClientUtils.getDisplayTitle(contentData),
            SimplifiedSeriesRecording(contentData.seriesId).apply { channelIds.add(contentData.channelId) }
        )
        val confirmation = SeriesRecordConfirmation(
            presenter!!,
            ClientUtils.getDisplayTitle(contentData),
            statusCallback,
            4
        )
        // Passed as errorHandler, which subscribeRecording gives to the completion task, so it
        // runs on success.
        val successAction = SeriesRecordedAction(1, presenter!!, ClientUtils.getDisplayTitle(contentData))
        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = confirmation,
            errorHandler = successAction,
            statusCallback = statusCallback,
            successCode = 9,
            errorCallback = null
        )
    }

    /**
     * Unlike code 2 in runAction, this path goes through DeleteConfirmation before the delete call
     * is subscribed.
     */
    fun deleteRecording(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val call = RecordingManager.deleteRecording(contentData)
        val confirmation = DeleteConfirmation(12, presenter!!, statusCallback)
        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = confirmation,
            errorHandler = RecordingSuccessAction(1, presenter!!),
            statusCallback = statusCallback,
            successCode = 2,
            errorCallback = null
        )
    }

    fun stopRecording(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val call = RecordingManager.updateRecording(contentData, false)
        // A recording that is already stopped gets no confirmation, so dispatchRecordingAction
        // subscribes to the update right away.
        val confirmation = if (!RecordingUtils.isRecordingStopped(contentData.recording)) {
            StopConfirmation(4, presenter!!, statusCallback)
        } else {
            null
        }

        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = confirmation,
            errorHandler = null,
            statusCallback = statusCallback,
            successCode = 3,
            errorCallback = null
        )
    }

    /**
     * Refreshes the recordings before continuing with the action.
     * @param contentData
     * @param statusCallback
     */
    fun refreshAndRetry(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        // Because onErrorComplete turns a failed refresh into completion, RefreshCompleteAction
        // runs whether or not the refresh succeeded.
        val refresh = RecordingManager.programSource.start()
        val call = refresh.onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val onError = RecordingErrorHandler(this, contentData, statusCallback)
        call.subscribe(RefreshCompleteAction(this, contentData, statusCallback), onError)
    }

    /**
     * Recovers a deleted recording.
     * @param contentData
     * @param statusCallback
     */
    fun recoverRecording(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val program = contentData.program
        // A program takes precedence over a bare recording. With neither, the error Completable
        // only reaches subscribeRecording when seriesRecording is set or the type is CHANNEL or
        // SERIES. Otherwise dispatchRecordingAction logs and returns first.
        val recordingCall = if (program != null) {
            RecordingManager.performProgramRecordingAction(program, null, "recover", false)
        } else {
            val recording = contentData.recording
            if (recording != null) {
                RecordingManager.performRecordingAction(recording, null, "recover", false)
            } else {
                Completable.error(IllegalArgumentException("Can not perform recover Recording Operation"))
            }
        }

        dispatchRecordingAction(
            contentData = contentData,
            call = recordingCall,
            responseHandler = null,
            errorHandler = RecoverSuccessAction(3, presenter!!, ClientUtils.getDisplayTitle(contentData)),
            statusCallback = statusCallback,
            successCode = 10,
            errorCallback = null
        )
    }

    /**
     * Records the content, checking for a blackout first when the recording policy allows it.
     */
    fun checkAndRecord(data: ContentData, statuscallBack: RecordingStatusCallback) {
        // Allowed content is checked for blackout on io and answered on the main thread:
        // MultiCallback gets the result and ContentCallback gets any error.
        if (ContentFilter.isAllowed(data)) {
            checkBlackout(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    app.playback.MultiCallback(this, statuscallBack, data, 8),
                    ContentCallback(this, data, statuscallBack),
                )
        } else if (mode != 6) {
            val presenter = presenter!!
            DialogUtils.showNotPurchasedAlert(data, presenter.context, MultiActionTask(8, presenter, statuscallBack))
        }
    }

    /**
     * Checks the DVR state and the available recording time before recording.
     *
     * @return `true` when the recording may go ahead
     */
    fun checkRecordingQuota(contentData: ContentData, statusCallback: RecordingStatusCallback): Boolean {
        // Ordinal 2 passes at once. Ordinal 1 goes on to the time check. Any other ordinal shows
        // the unavailable message and returns false.
        when (RecordingManager.quotaType.ordinal) {
            1 -> {}
            2 -> return true
            else -> {
                presenter!!.showRecordingUnavailable(statusCallback)
                return false
            }
        }

        when (RecordingManager.quotaType.ordinal) {
            0 -> {}
            1 -> {
                // Series content skips the time check.
                if (contentData.type == ContentData.Type.SERIES) {
                    return true
                }
                val summary = RecordingManager.storage.getUsageSummary()
                // Live content counts from now rather than from its start. Example: startTime 1000
                // and endTime 4600, not live, give 60 minutes; with time_available 45 the quota
                // warning below is shown.
                val start = if (contentData.isLive) TimeUtils.nowSeconds() else contentData.startTime
                // Duration in minutes, compared against the remaining recording time.
                val minutes = (contentData.endTime - start) / 60
                if (summary.time_available >= minutes) {
                    return true
                }
            }
            2 -> return true
            else -> throw NoWhenBranchMatchedException()
        }

        // The quota warning is given a RecordingActionTask, while this call itself returns
        // false.
        presenter!!.showQuotaExceeded(RecordingActionTask(this, contentData, statusCallback, 0), statusCallback)
        return false
    }

    /**
     * Every recording action ends here. The guard drops content with no program, recording or
     * series recording unless it is a CHANNEL or SERIES item; it logs and returns without touching
     * the status callback.
     */
    fun dispatchRecordingAction(
        contentData: ContentData,
        call: Completable,
        responseHandler: Consumer<Action>?,
        errorHandler: Action?,
        statusCallback: RecordingStatusCallback?,
        successCode: Int,
        errorCallback: RecordingCallback?
    ) {
        if (contentData.program == null &&
            contentData.recording == null &&
            contentData.seriesRecording == null
        ) {
            val type = contentData.type
            if (type != ContentData.Type.CHANNEL && type != ContentData.Type.SERIES) {
                Logger2.getInstance().error("K", "Tried to handle recording action for non-recording ContentData")
                return
            }
        }

        // With a response handler nothing is subscribed here. The handler receives a
        // RecordingFailureTask carrying everything needed to run the call, and running it is left
        // to the handler.
        if (responseHandler != null) {
            // A handler that throws is only logged; the status callback is not reset and the call
            // is never subscribed.
            try {
                responseHandler.accept(
                    RecordingFailureTask(
                        this,
                        contentData,
                        call,
                        responseHandler,
                        errorHandler,
                        statusCallback,
                        successCode,
                        errorCallback,
                        // Mode 1 runs the call (subscribeRecording); mode 0 would hand it to this handler again.
                        1,
                    )
                )
            } catch (throwable: Throwable) {
                Logger2.getInstance().error("K", "Exception while trying to accept action " + throwable.message)
            }
        } else {
            // responseHandler is null here, so the task built on failure or completion carries no
            // handler.
            subscribeRecording(
                contentData,
                call,
                responseHandler,
                errorHandler,
                statusCallback,
                successCode,
                errorCallback
            )
        }
    }

    /**
     * Subscribes the call and routes its outcome to RecordingErrorHandler2 or
     * RecordingCompletionTask. No subscribeOn is applied, so the call is subscribed on the calling
     * thread unless the Completable schedules itself.
     */
    fun subscribeRecording(
        contentData: ContentData,
        call: Completable,
        responseHandler: Consumer<Action>?,
        errorHandler: Action?,
        statusCallback: RecordingStatusCallback?,
        successCode: Int,
        errorCallback: RecordingCallback?
    ) {
        // Progress is shown before the call starts; handleRecordingError hides it on failure.
        presenter!!.showProgressBar()
        recordingObserver?.run {
            if (!isDisposed) {
                // The field is not cleared here; it is overwritten with the new observer below.
                DisposableHelper.dispose(this)
            }
        }

        val observed = call.observeOn(AndroidSchedulers.mainThread())
        // The error handler is given the call, both handlers and the error callback together with
        // the failure context.
        val onError = RecordingErrorHandler2(
            this,
            statusCallback,
            successCode,
            contentData,
            call,
            responseHandler,
            errorHandler,
            errorCallback
        )
        // The errorHandler argument goes to RecordingCompletionTask, the completion side; callers
        // pass success actions such as RecordingSuccessAction or RecoverSuccessAction here.
        recordingObserver = observed.subscribeWith(
            CallbackCompletableObserver(
                onError,
                RecordingCompletionTask(this, errorHandler, statusCallback, successCode, contentData)
            )
        )
    }

    /**
     * Logs every failure. Only with a presenter does it hide progress and show a dialog offering
     * the two given actions and the error callback.
     */
    fun handleRecordingError(
        throwable: Throwable,
        primaryAction: Action?,
        secondaryAction: Action?,
        errorCallback: RecordingCallback?
    ) {
        Logger2.getInstance().debug("NET003DEBUG", "RecordingActionHandler.handleRecordingError: {}", throwable)
        val presenter = presenter
        if (presenter != null) {
            presenter.hideProgress()
            RecordingExceptionDialogHelper(throwable, primaryAction, secondaryAction, presenter.strings, errorCallback).show()
        }
    }

    /**
     * Resolves the action code for the content.
     */
    fun resolveActionCode(contentData: ContentData): Int {
        // With DVR disabled every item resolves to 8, which runAction only logs.
        if (!ClientUtils.isDvrEnabled()) {
            return 8
        }

        // Ordinals 3 and 6 are judged by their recording status. Ordinals 5 and 7 open series
        // options (6) when the series is recorded, otherwise refresh first (9). Ordinals 8 and 9
        // go through shared-reference resolution. Any other ordinal gives 8.
        return when (contentData.type.ordinal) {
            3, 6 -> {
                getRecordingStatusCode(contentData)
            }

            5, 7 -> {
                when {
                    RecordingManager.isSeriesRecorded(contentData.seriesId, null) -> 6
                    else -> 9
                }
            }

            8, 9 -> {
                // Returns null unless the source is "shared_ref", so such items without one fall
                // to the series check.
                val options = resolveSharedReference(contentData)
                when {
                    options == null -> when {
                        RecordingManager.isSeriesRecorded(contentData.seriesId, null) -> 6
                        else -> 8
                    }
                    // Example: two recorded children make resolveSharedReference return the
                    // reference itself, whose children are non-empty, giving 7, the choice flow in
                    // runAction.
                    StringUtils.isNotEmpty(options.children) -> 7
                    else -> getRecordingStatusCode(options)
                }
            }

            else -> 8
        }
    }

    fun getRecordingStatusCode(contentData: ContentData): Int {
        // A recording item the store doesn't hold (the store may keep nothing) is judged by the recording it carries.
        val recording: Recording? = when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> RecordingManager.getRecording(contentData.id) ?: contentData.recording
            // Program items are looked up only in storage, with no fallback to a recording they
            // carry.
            ContentData.Type.PROGRAM -> RecordingManager.storage.getRecording(contentData.id)
            else -> null
        }

        // Checked before the series test, so a held recording yields 8 even when its series is
        // recorded.
        if (skipHeldRecordings && recording?.delete_on_hold == true) {
            return 8
        }

        // A series recorded on this item's channel takes priority over the item's own recording
        // status.
        if (RecordingManager.isSeriesRecorded(contentData.seriesId, contentData.channelId)) {
            return 6
        }

        // Nothing in storage and no recording on the program means there is nothing to act on.
        if (recording == null && !RecordingUtils.hasRecording(contentData.program)) {
            return 8
        }

        val program = contentData.program
        // The program's status wins over the recording's. An empty or unknown status maps to state
        // -1 and ends as code 1.
        val rawStatus = if (program != null) {
            RecordingUtils.getRecordingStatus(program)
        } else if (recording != null) {
            recording.recording_status
        } else {
            ""
        }

        val isMovie = contentData.contentType == ContentData.ContentType.MOVIE
        val isLive = contentData.isLive

        // Maps the raw status to the recording state handled below.
        val state = when (rawStatus) {
            "completed" -> 0
            "ongoing" -> 3
            "recording_completed_cancelled" -> 6
            "partial" -> 1
            "scheduled" -> 4
            "error" -> 9
            "discontinuity" -> 2
            "pending_recording_initiated" -> 5
            "pending_recording_cancelled" -> 7
            "pending_recording_deleted" -> 8
            else -> -1
        }

        // Examples: a "scheduled" movie gives 2, or 3 when live; a non-movie "ongoing" item gives
        // 6; "pending_recording_cancelled" gives 1, or 5 when live. In runAction 1 runs
        // checkAndRecord, 2 deletes without confirmation, 3 deletes with confirmation, 4 starts
        // recording, 5 refreshes then confirms, and 6 shows series options.
        return when (state) {
            0, 1, 2 -> {
                if (isMovie) {
                    // A completed movie gives 5 only when live and mode is not 3.
                    if (mode == 3 || !isLive) {
                        var code = 4
                        // In mode 3 the do_not_delete check is skipped, but the delete-on-hold
                        // check below still applies and can give 13.
                        if (ClientUtils.isDndTaggingEnabled() &&
                            (contentData.recording ?: contentData.program?.recording)?.do_not_delete == true &&
                            mode != 3
                        ) {
                            code = 12
                        } else {
                            // The recording carried directly takes precedence over the program's
                            // recording.
                            val heldRecording = (contentData.recording ?: contentData.program?.recording)
                            if (AppUtils.isDeleteOnHoldEnabled() && heldRecording != null &&
                                heldRecording.delete_on_hold == true
                            ) {
                                code = 13
                            }
                        }
                        code
                    } else {
                        5
                    }
                } else if (isLive) {
                    5
                } else {
                    6
                }
            }
            3 -> if (isMovie) 3 else 6
            4, 5 -> if (isMovie) (if (isLive) 3 else 2) else 6
            6, 7 -> if (isLive) 5 else 1
            else -> 1
        }
    }

    /**
     * Fills the extra-time prompt with the current post-roll value, taken from the series
     * recording when the series is recorded, otherwise from the stored recording of the program or
     * of the recording's program_id.
     */
    fun showRecordingOptions(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        val seriesRecorded = RecordingManager.isSeriesRecorded(contentData.seriesId, null)
        var postRollDuration = ""
        if (RecordingManager.isSeriesRecorded(contentData.seriesId, null)) {
            val seriesRecording = RecordingManager.storage.getSeriesRecording(contentData.seriesId)
            if (seriesRecording != null) {
                postRollDuration = seriesRecording.post_roll_duration
            }
        } else {
            val program = contentData.program
            if (program != null) {
                val recording = RecordingManager.storage.getRecording(program.id)
                if (recording != null) {
                    postRollDuration = recording.post_roll_duration
                }
            } else {
                val recording = contentData.recording
                if (recording != null) {
                    val programRecording = RecordingManager.storage.getRecording(recording.program_id)
                    if (programRecording != null) {
                        postRollDuration = programRecording.post_roll_duration
                    }
                }
            }
        }

        // Empty text gives 0. Any other text must be digits, since Integer.parseInt throws
        // otherwise. Example: "30" gives RecordingOption(30, 30).
        val duration = if (StringUtils.hasText(postRollDuration)) Integer.parseInt(postRollDuration) else 0
        presenter!!.promptExtraTime(
            contentData,
            seriesRecorded,
            RecordingOption(duration, duration),
            RecordingUpdateCallback(this, contentData, statusCallback)
        )
    }

    /**
     * The update call is the same either way; on only selects the confirmation code given to
     * SeriesCancelConfirmation.
     */
    fun recordChannelNames(contentData: ContentData, on: Boolean, statusCallback: RecordingStatusCallback) {
        val channels = RecordingManager.storage.getSeriesChannelIds(contentData.seriesId)
        // The series' channel ids reach SeriesUpdateAction as one comma-separated string; channels A and B
        // become "A,B".
        val callName = StringUtils.join(",", channels)
        val call = RecordingManager.updateSeries(contentData.seriesId)
        val confirmation: Consumer<Action> = if (on) {
            SeriesCancelConfirmation(6)
        } else {
            SeriesCancelConfirmation(14)
        }

        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = confirmation,
            errorHandler = SeriesUpdateAction(presenter!!, contentData, callName, 1),
            statusCallback = statusCallback,
            successCode = 6,
            errorCallback = null
        )
    }

    /**
     * Shows progress, loads series options off the main thread, then passes the loader to
     * MultiActionRunnable on success or to SeriesOptionsErrorConsumer on failure.
     */
    fun loadSeriesOptions(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        presenter!!.showProgressBar()
        val loader = SeriesRecordingHolder(contentData, SeriesChannelLoader(AppManager.appDependencies))
        val call = loader.loadOptions().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val onError = SeriesOptionsErrorConsumer(this, loader, statusCallback)
        call.subscribe(MultiActionRunnable(this, loader, statusCallback, 2), onError)
    }

    /**
     * Hook for code 6; executeActionCode sends code 6 here without resolving shared references.
     */
    open fun showSeriesOptions(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        loadSeriesOptions(contentData, statusCallback)
    }

    /**
     * Prompts user for confirmation to delete the episodes of a series.
     *
     * @param series         The episodes to delete.
     * @param statusCallback Recording status callback.
     */
    fun confirmDeleteEpisodes(series: ScheduleRequest?, statusCallback: RecordingStatusCallback) {
        // Missing presenter or series ends quietly, with no status update.
        val presenter = presenter
        if (presenter == null || series == null) {
            return
        }

        val recordingList = series.episodes
        val responseHandler = RecordingPayloadTask(this, series, statusCallback, 0)

        // Restricted mode shows its dialog without resetting the status callback.
        if (ClientUtils.isRestrictedMode()) {
            DialogUtils.showRestrictedDialog()
            return
        }

        // The title reads the first episode, so episodes must not be empty. Example: 3 episodes
        // select the plural string with {EPISODE_COUNT} set to "3".
        val message = presenter.strings.format(
            when {
                recordingList.size > 1 -> R.string.recording_delete_episodes
                else -> R.string.recording_delete_episode
            },
            ImmutableMap.of(
                "{EPISODE_COUNT}",
                recordingList.size.toString(),
                "{SERIES_TITLE}",
                recordingList[0].title
            )
        )

        val alertConfig = AlertConfigs.AlertConfigImpl().apply {
            title = message
            messageResId = R.string.recording_require_wifi
            setButtons(R.string.recording_button_confirm, -1, R.string.recording_button_cancel)
            cancelable = true
            resultListener = CallbackDispatcher2(responseHandler, 26)
        }
        alertConfig.show()
    }

    /**
     * Record all episodes in the series.
     *
     * @param series         The episodes to record.
     * @param statusCallback Recording statusCallback.
     */
    fun recordEpisodes(series: ScheduleRequest, statusCallback: RecordingStatusCallback) {
        // The episode batch starts with progress shown and the screen kept on.
        presenter!!.showProgressAndKeepScreenOn()

        val episodeCount = series.episodes.size
        val seriesName = series.seriesTitle
        val recordingList = series.episodes
        val options = Options()
        // flatMapCompletable does not run the episodes strictly one after another. The first
        // failing episode ends the chain, and the failure reaches MultiCallback (mode 2: an error
        // dialog whose retry records the batch again).
        val recordAll = Observable.fromIterable(recordingList)
            .flatMapCompletable(ContentFlowableMapper(options))
        val holder = Single.just(options)

        // SingleDelayWithCompletable subscribes to holder only after recordAll completes, so the
        // result handler receives options once every episode has finished.
        SingleDelayWithCompletable(holder, recordAll)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SeriesRecordingResultHandler(
                    this,
                    series,
                    seriesName,
                    episodeCount,
                    statusCallback
                ),
                MultiCallback(
                    this,
                    series,
                    statusCallback,
                    2
                )
            )
    }

    /**
     * Asks whether to replace old recordings with the new ones. The presenter builds the positive
     * action around RecordingPayloadTask, and declining cancels the action.
     */
    fun acceptAction(result: ArrayList<ContentData>, statusCallBack: RecordingStatusCallback) {
        val presenter = presenter!!

        try {
            val responseHandler = RecordingPayloadTask(this, result, statusCallBack, 2)

            val alertConfig = AlertConfigs.AlertConfigImpl().apply {
                titleResId = R.string.replace_old_with_new_title_text
                messageResId = R.string.replace_old_with_new_body_text
                setButtons(R.string.replace_old_with_new_option_positive_button_text, -1, R.string.replace_button_cancel)
                cancelable = true
                onPositive = presenter.createPositiveAction(responseHandler, statusCallBack)
                onNegative = DialogInterface.OnClickListener { _, _ -> RecordingController.cancelAction(statusCallBack) }
            }

            alertConfig.show()
        } catch (throwable: Throwable) {
            Logger2.getInstance().error("K", "Exception while trying to accept action " + throwable.message)
            statusCallBack.onStatusChanged(0, "", false)
        }
    }

    /**
     * Only one state check runs at a time; a running one is disposed before this one is stored.
     */
    fun checkRecordingStates(recordings: List<String>, statusCallback: RecordingStatusCallback) {
        val subscription = programSubscription
        if (subscription != null && !subscription.isDisposed) {
            subscription.dispose()
        }
        val listener = ActionCallbackListener(this, statusCallback, recordings, 3)
        val requestId = UUID.randomUUID().toString()
        // defer builds the PermanentDeleteSupplier source at subscription time on io. Each call
        // tags its items with a fresh UUID in RecordingCallbackDispatcher. onErrorReturn turns
        // upstream failures into a final mapped item for the listener.
        programSubscription = Observable.defer(PermanentDeleteSupplier(recordings) as Supplier<ObservableSource<PermanentDeletedRecording>>)
            .subscribeOn(Schedulers.io())
            .doOnNext(RecordingCallbackDispatcher(requestId, 0))
            .map(PermanentDeleteSuccessMapper)
            .onErrorReturn(PermanentDeleteErrorMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                listener,
                PermanentDeleteErrorForwarder(listener)
            )
    }

    /**
     * Without a presenter nothing happens. Otherwise the cancel call is subscribed directly, with
     * no confirmation.
     */
    fun removeRecording(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        if (presenter == null) {
            return
        }
        val call = RecordingManager.cancelRecording(contentData)
        dispatchRecordingAction(
            contentData = contentData,
            call = call,
            responseHandler = null,
            errorHandler = CancelSuccessAction(presenter!!, contentData.isEpisode),
            statusCallback = statusCallback,
            successCode = 1,
            errorCallback = null
        )
    }

    /**
     * Prompt Cancel Dialog
     *
     * @param contentData      The ContentData.
     * @param statusCallback     RecordingStatusCallback.
     */
    fun showCancelDialog(contentData: ContentData, statusCallback: RecordingStatusCallback) {
        // Movies are cancelled at once. Other content is asked first, and its message depends on
        // whether it is an episode.
        val presenter = presenter ?: return

        if (ContentData.ContentType.MOVIE == contentData.contentType) {
            val call = RecordingManager.cancelRecording(contentData)
            dispatchRecordingAction(
                contentData = contentData,
                call = call,
                responseHandler = null,
                errorHandler = CancelSuccessAction(this.presenter!!, contentData.isEpisode),
                statusCallback = statusCallback,
                successCode = 1,
                errorCallback = null
            )
        } else {
            // The same callback backs both the positive button and dismissal through
            // RecordingCancelListener; the negative button cancels the action instead.
            val callback = AdPlaybackRunnable(this, contentData, statusCallback, 0)

            val messageRes = when {
                contentData.isEpisode -> R.string.bg_recording_cancel_episode_msg
                else -> R.string.bg_recording_cancel_program_msg
            }
            val dialogMessage: String =
                presenter.strings.format(messageRes, ImmutableMap.singleton(contentData.title, "{SERIES_TITLE}"))

            val alertConfig = AlertConfigs.AlertConfigImpl().apply {
                titleResId = R.string.cancel_dialog_title
                message = dialogMessage
                setButtons(R.string.yesText, -1, R.string.noText)
                cancelable = true
                onPositive = presenter.createPositiveAction(callback, statusCallback)
                onNegative = DialogInterface.OnClickListener { _, _ -> RecordingController.cancelAction(statusCallback) }
                onCancel = RecordingCancelListener(callback)
            }
            alertConfig.show()
        }
    }

    companion object {
        /**
         * Initial value of mode.
         */
        const val IDLE = 0

        /**
         * Resolves the content behind a shared reference.
         *
         * @param contentData a `ContentData` with or without shared reference assets
         * @return `null` or a `ContentData`
         */
        @JvmStatic
        fun resolveSharedReference(contentData: ContentData): ContentData? {
            // Example: a reference with no stored recording and a child A of type PROGRAM that has
            // a recording and is scheduled resolves to A. If no child passes that test but two
            // children have recordings, the reference itself is returned.
            if ("shared_ref" != contentData.source) {
                return null
            }

            val options = contentData.children
            val recording = RecordingManager.getRecording(contentData.recordingId)

            // A recording stored under recordingId wins over any child.
            val match = if (recording != null) {
                ContentDataMapper.fromRecording(recording, null, false)
            } else if (StringUtils.isNotEmpty(options)) {
                options.firstOrNull { item ->
                    val recorded = RecordingManager.isSeriesRecorded(item.seriesId, item.channelId) ||
                            RecordingUtils.isRecordingScheduled(item.program)
                    item.type == ContentData.Type.PROGRAM &&
                            recorded &&
                            RecordingUtils.hasRecording(item.program)
                }
            } else {
                null
            }

            // Reached also when fromRecording or the child search gives nothing, so the fallback
            // below still applies.
            if (match != null) {
                return match
            }

            if (StringUtils.isNotEmpty(options)) {
                val recordedAssets = options.filter { RecordingUtils.hasRecording(it.program) }
                return when {
                    recordedAssets.isEmpty() -> null
                    recordedAssets.size == 1 -> recordedAssets[0]
                    // Several recorded assets: keep the shared reference itself.
                    else -> contentData
                }
            }
            return null
        }

        /**
         * Checks whether live content is blacked out on its channel.
         */
        @JvmStatic
        fun checkBlackout(contentData: ContentData): Single<Boolean> {
            // Used by checkAndRecord and the multi-child path of runAction. Content that is not
            // live, or whose channel is not flagged, never queries BlackoutAPI and emits false at
            // once.
            if (!contentData.isLive) {
                return Single.just(false)
            }
            val currentChannel = contentData.channel
            if (ClientUtils.isChannelBlackedOut(currentChannel)) {
                return BlackoutAPI().checkBlackout(currentChannel, contentData.startTime, contentData.endTime)
            }
            return Single.just(false)
        }
    }
}
