/*
 * Routes callbacks from many libraries to one `target` object: RxJava functions and sources, an
 * ObjectBox query filter, leanback and alert listeners, and a media3 consumer. Each method casts
 * `target`, and sometimes its arguments, to the type that callback needs, so a mismatched pairing
 * fails with ClassCastException when the callback fires. Only `accept(status)` reads `caseId`.
 * Every other method assumes one fixed target type, whatever `caseId` holds. Both fields are set
 * once in the constructor and never change.
 */
package com.symerex.client.connect.mobile

import actions.OnActionClickedListener
import app.loginalert.AlertConfigs.AlertConfigImpl
import app.loginalert.BaseAlert
import app.loginalert.LoginAlertController
import app.loginalert.MobiAlertDialog
import android.content.DialogInterface
import callbacks.ActionCallback
import callbacks.OnSubscribeCallback
import com.google.common.collect.ImmutableList
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingStatus
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.mobile.parental.PinEntryBaseActivity
import com.symerex.client.connect.mobile.recordings.RecordingsSeeAllActivity
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.connect.tv.hpt.util.AdDataHolder
import com.symerex.client.connect.tv.hpt.util.TitleImageListener
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.personalization.objectbox.RecentsData
import consumers.ConsumerCallback
import tv.guide.ContentPresenter
import app.eas.EasAlertFragment
import guard.ParentalGuard
import app.inline.WeakFragmentHolder
import injection.InjectionResult
import app.media2.MediaUrlLoader
import paging.PagingController
import paging.PagingGrid
import app.playback3.BasePlayer
import app.seekthumb.MediaSource
import harmonic.playback.HarmonicPlaybackSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * @class DispatchingCallback
 * @brief Forwards callbacks to [target].
 * Where one callback serves several targets, [caseId] selects the handler.
 *
 */
class DispatchingCallback(@JvmField val target: Any, @JvmField val caseId: Int)
    : io.reactivex.rxjava3.functions.Consumer<Any>,
    CustomPinEditTextView.PinEnteredListener,
    RecordingStatusCallback,
    io.reactivex.rxjava3.core.SingleOnSubscribe<AdItem>,
    io.reactivex.rxjava3.functions.BiConsumer<Any, Any>,
    io.objectbox.query.QueryFilter<Any?>,
    AlertConfigImpl.OnShowListener,
    io.reactivex.rxjava3.functions.BiFunction<Any, Any, Any>,
    OnActionClickedListener,
    TransitionOverlayLayout.Listener,
    androidx.media3.common.util.Consumer<Any>,
    BaseAlert.AlertCallback {

    /**
     * Builds a MediaSource of the player's media type from the program (p1) and the channel (p2). A
     * wrong argument type throws ClassCastException.
     */
    override fun apply(p1: Any, p2: Any): Any {
        val programData = p1 as ContentData
        val channelData = p2 as ContentData
        val basePlayer = target as BasePlayer
        val source = MediaSource()
        source.mediaType = basePlayer.playbackParams.mediaType
        source.content = channelData
        source.programContent = programData
        // The MediaSource is returned either way; the shared content info in Logger2 is updated
        // only when both the channel and the program are present.
        if (channelData.channel != null && programData.program != null) {
            Logger2.getInstance().contentInfo.update(channelData.channel, programData.program)
        }
        return source
    }

    /**
     * Appends a newly loaded page to the controller's collection, then turns the items that fill
     * new rows into leanback ListRows, one ArrayObjectAdapter per row.
     */
    override fun accept(result: Any, throwable: Any) {
        val docs = result as List<*>
        val controller = target as PagingController
        val collection = controller.collection

        // add new items to collection
        collection.addAll(docs)

        val columns = PagingGrid.COLUMN_COUNT
        val rowsAdapter = controller.rowsAdapter
        // Starting at the current row count means rows that are already built are left alone, and
        // only rows past them are added.
        var rowIndex = rowsAdapter.size()
        // Only full rows are shown while more pages are still expected
        val rowCount = (if (controller.pager.hasMore()) collection.size else collection.size + columns - 1) / columns
        while (rowIndex < rowCount) {
            val rowAdapter = androidx.leanback.widget.ArrayObjectAdapter(controller.presenter)
            val nextRow = rowIndex + 1
            // The row covers indexes rowIndex*columns up to columns*(rowIndex+1); the min keeps a
            // short final row inside the collection, for example items 10 to 12 for row 2 of 12
            // items.
            rowAdapter.addAll(0, collection.subList(rowIndex * columns, Math.min(collection.size, columns * nextRow)))
            rowsAdapter.add(rowIndex, androidx.leanback.widget.ListRow(rowAdapter))
            rowIndex = nextRow
        }
        // After the rows are added, ActionCallback(controller, 14) runs as a Completable,
        // subscribed on the Android main thread.
        io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(ActionCallback(controller, 14)).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Keeps a RecentsData entry when its contentId is in the target list. List.contains compares
     * with equals, so the list must hold values of the same type as contentId.
     */
    override fun keep(a: Any?): Boolean {
        val key = (a as RecentsData).contentId
        return (target as List<*>).contains(key)
    }

    /**
     * The keyboard is hidden before the pin is handed on. A null pin is passed on as an empty
     * string.
     */
    override fun onPinEntered(q: String?) {
        (target as PinEntryBaseActivity).run {
            ClientUtils.hideKeyboard(getPinEntryView())
            onPinEntered(q ?: "")
        }
    }

    /**
     * Only the positive button reloads the pin dialog. Other buttons, or a null pinDialog, do
     * nothing.
     */
    override fun onButtonClicked(q: Int) {
        (target as ParentalGuard).run {
            if (q == DialogInterface.BUTTON_POSITIVE) {
                pinDialog?.reload(true)
            }
        }
    }

    override fun onShow(q: MobiAlertDialog?) {
        (target as LoginAlertController).isConfirmDialogShown = true
    }

    /**
     * Action ids map to bookmark add (1), bookmark remove (2) and report (3). Any other id is
     * ignored.
     */
    override fun onActionClicked(row: androidx.leanback.widget.Action, item: ContentData?, viewHolder: Boolean) {
        (target as ContentPresenter).run {
            when (row.id) {
                1L -> onAddBookmark(item)
                2L -> onRemoveBookmark(item)
                3L -> onReport()
            }
        }
    }

    /**
     * Branches on caseId. Any id not listed, not only the injection case, falls to the else
     * branch, which casts status to InjectionResult.
     */
    override fun accept(status: Any) {
        when (caseId) {
            0 -> {
                val recordingStatus = status as RecordingStatus
                // A failed status, or a successful one with any quota type other than ZERO, shows
                // nothing. This branch never reads target.
                if (recordingStatus.isSuccessful) {
                    if (recordingStatus.quotaType == QuotaType.ZERO) {
                        // Tell the user that no recording quota is available
                        AlertConfigImpl().run {
                            titleResId = 2132018310
                            messageResId = 2132018333
                            setButtons(R.string.alert_ok, -1, -1)
                            show()
                        }
                    }
                }
            }
            // Only sets the refresh flag; status is not read.
            3 -> (target as RecordingsSeeAllActivity).run {
                shouldRefresh = true
            }
            6 -> (target as AdDataHolder).run {
                // The new UI state is stored first, and only then is the pending refresh
                // cancelled.
                adItemUiState = status as AdItemUiState
                val model = adDataModel
                // Drop any pending ad refresh
                val disposable = model.refreshDisposable
                // The disposable is disposed only while it is still live. The reference is cleared
                // and the state set to IDLE even when nothing was pending.
                if (disposable != null && !disposable.isDisposed) {
                    model.refreshDisposable?.dispose()
                }
                model.refreshDisposable = null
                model.refreshStatus.state = AdDataModel.ADRefreshState.IDLE
            }
            8 -> (target as MediaUrlLoader).run {
                MediaUrlLoader.log("Channel list updated... check if media urls need to be updated")
                // The load starts only if the URLs have not been retrieved yet, so later
                // channel-list updates after a successful load do nothing.
                if (!hasRetrievedUrls()) {
                    val source = OnSubscribeCallback(this, 5)
                    val completable: Completable = io.reactivex.rxjava3.internal.operators.completable.CompletableCreate(source)
                    val scheduler = Schedulers.io()
                    // OnSubscribeCallback(this, 5) runs on the io scheduler. On completion,
                    // ActionCallback(this, 1) runs from doOnComplete before the subscriber's
                    // ActionCallback(this, 2). Errors go to ConsumerCallback(5).
                    val chained = completable.subscribeOn(scheduler).doOnComplete(ActionCallback(this, 1)).subscribeOn(scheduler)
                    val onError = ConsumerCallback(5)
                    chained.subscribe(ActionCallback(this, 2), onError)
                }
            }
            11 -> {
                // The Boolean status is passed to scheduleAutoDismiss. Nothing is logged or
                // scheduled once the fragment's view has been destroyed.
                val completed = status as Boolean
                (target as EasAlertFragment).run {
                    if (!viewDestroyed) {
                        Logger2.getInstance().debug("c", "WAV file playback completed")
                        scheduleAutoDismiss(completed)
                    }
                }
            }
            // Clears the program in both the content info and the session content info for the
            // current EPG entry; status is not read.
            16 -> (target as HarmonicPlaybackSession).run {
                val contentInfo = Logger2.getInstance().contentInfo
                val channel = currentEpgEntry

                // Reset the info kept for the channel after an error
                contentInfo.update(channel, null)
                Logger2.getInstance().sessionContentInfo.update(channel, null)
            }
            // Collects each emitted value into the Guava builder, which rejects null elements with
            // a NullPointerException.
            17 -> (target as ImmutableList.Builder<Any?>).add(status)
            else -> {
                // With content data, the result is injected inline. Without it, the error is
                // logged, the inline view is made clickable again and a toast is shown. If the
                // inline view is null, only the log happens.
                val result = status as InjectionResult
                val task = target as WeakFragmentHolder.InjectTask
                val data = result.contentData
                val holder = task.holder
                if (data != null) {
                    WeakFragmentHolder.injectInline(holder, result)
                } else {
                    Logger2.getInstance().error("j", "Error while injecting inline: empty content data")
                    val view = holder.inlineView
                    if (view != null) {
                        view.isClickable = true
                        ToastHelper.show(holder.inlineView!!.context, AppManager.clientDictionary.getString(2132019090))
                    }
                }
            }
        }
    }

    override fun onStatusChanged(q: Int, playbackState: String?, p2: Boolean) {
        // The result needs no handling here
    }

    /**
     * Starts an asynchronous Fresco load of the ad's title image and returns at once. Signalling
     * the Single's emitter is left to TitleImageListener, which holds both the ad and the emitter.
     */
    override fun subscribe(emitter: SingleEmitter<AdItem>) {
        val ad = target as AdItem
        val listener = TitleImageListener(ad, emitter)
        val builder = ad.createTitleImageRequest(null)
        FrescoImage(builder).load(listener)
    }
}
