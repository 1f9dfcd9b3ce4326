/*
 * Bundles three callback roles selected by an integer kind. It acts as an RxJava Observable source
 * that loads screen filters, as a Consumer for playback errors, fetched content, poster groups and
 * recording checks, and as a recording status listener that refreshes cards and catchup rows.
 * target, arg1 and arg2 hold whatever each role needs and are cast per branch. In subscribe(), the
 * loader runs loadWinterOlympicsFilter first, then reads the screen config for the given path and
 * emits one section for each filter it can build. In accept(), fetched content becomes a
 * ContentPlaybackState and playback starts through a new PlaybackHelper.
 */
package app.playback

import actions.OnActionClickedListener
import android.util.TimingLogger
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.dispatch.CallbackDispatcher2
import app.dispatch.CatchupItem
import app.images.PosterBinder
import app.playback2.ContentGroup
import app.playback3.ContentPlaybackState
import app.tv.catchup.CatchupRowPresenter
import app.tv.flow.PlaybackRequest
import com.symerex.client.connect.tv.UiFragmentNavigator
import app.tv.rows.ContentCardPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.pcd.PCDFilterLoader
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PCDScreenConfig
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.util.StringUtils

/**
 * kind is read only by accept() and onStatusChanged(); subscribe() ignores it.
 */
class MultiCallback : io.reactivex.rxjava3.functions.Consumer<Any>, RecordingStatusCallback, io.reactivex.rxjava3.core.ObservableOnSubscribe<Any> {
    val kind: Int
    /**
     * target, arg1 and arg2 have no fixed type. Each branch casts them, so a mismatch with kind
     * throws ClassCastException at call time.
     */
    val target: Any?
    val arg1: Any?
    val arg2: Any?
    constructor(target: Any?, arg1: Any?, arg2: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>) {
        val loader = this.target as PCDFilterLoader
        val screenConfigPath = this.arg1 as String
        val filterParamsMap = this.arg2 as Map<String, List<PCDFilterData>>
        emitter.serialize()
        try {
            // This load runs before the screen config is read. Any exception it throws reaches the
            // outer catch and sends onError.
            loader.loadWinterOlympicsFilter()
            val screenConfig = loader.getScreenConfig(screenConfigPath)
            // A missing config or a null filter list emits nothing.
            if (screenConfig != null) {
                val filters = screenConfig.filters
                if (filters != null) {
                    val iter = filters.iterator()
                    while (true) {
                        if (!iter.hasNext()) {
                            break
                        }
                        val filter = iter.next() as PCDScreenConfig.PCDFilter
                        // Each filter is routed by its filterType string, and types other than the
                        // three listed are skipped. A failure in one filter is logged and the loop
                        // moves on to the next, so one bad filter does not stop the others.
                        if (filter.filterType == "staticFilter") {
                            try {
                                val params = filterParamsMap
                                val filterSection = loader.loadDictionaryFilter(filter, params)
                                // A null section from the loader is not emitted.
                                if (filterSection != null) {
                                    emitter.onNext(filterSection)
                                }
                            } catch (e2: Exception) {
                                Logger2.getInstance().error("PCDFilterLoader", "Error while loading static filters, " + e2.message)
                            }
                        } else if (filter.filterType == "dynamicFilter") {
                            try {
                                val filterSection2 = loader.loadPersonsFilter(filter, filterParamsMap)
                                if (filterSection2 != null) {
                                    emitter.onNext(filterSection2)
                                }
                            } catch (e22: Exception) {
                                Logger2.getInstance().error("PCDFilterLoader", "Error while loading dynamic filters, " + e22.message)
                            }
                        } else if (filter.filterType == "2DStaticFilter") {
                            try {
                                val filterSection3 = loader.load2DStaticFilter(filter, filterParamsMap)
                                if (filterSection3 != null) {
                                    emitter.onNext(filterSection3)
                                }
                            } catch (e23: Exception) {
                                Logger2.getInstance().error("PCDFilterLoader", "Error while loading 2dStatic filters, " + e23.message)
                            }
                        }
                    }
                }
            }
        } catch (e232: Exception) {
            Logger2.getInstance().error("PCDFilterLoader", "Error while loading filters, " + e232.message)
            // Only errors outside the per-filter catches reach this point. The onComplete call and
            // the completion log below follow in both the normal path and the error path.
            emitter.onError(e232)
        }
        emitter.onComplete()
        Logger2.getInstance().info("PCDFilterLoader", "PCD Filters loading Complete")
    }

    override fun accept(p0: Any) {
        when (this.kind) {
            0 -> {
                val throwable = p0 as Throwable
                val helper = this.target as PlaybackHelper
                if (throwable is PlaybackException) {
                    val pe = throwable as PlaybackException
                    // Example: a paused request with error code 15 and errorShown false on arg1
                    // takes the first path, where the travel message is attached as the cause and
                    // no alert is shown. Any other PlaybackException shows an alert on the
                    // activity held in arg2.
                    if (helper.playbackRequest.paused && pe.errorCode == 15 && !(this.arg1 as ContentPlaybackState).errorShown) {
                        throwable.initCause(Throwable("Cannot play In-Home specific content while traveling."))
                    } else {
                        MediaPlaybackUtil.showMediaErrorAlert(this.arg2 as androidx.fragment.app.FragmentActivity, throwable)
                    }
                } else {
                    // Errors that are not a PlaybackException are logged and passed to
                    // helper.showError with their toString() text.
                    Logger2.getInstance().errorFormatted("NET003DEBUG", "exception in startPlayback (possibly getting uri to startPlayback): {}", throwable)
                    helper.showError(throwable.toString(), throwable)
                }
            }
            1 -> {
                val content = p0 as ContentData
                val request = this.target as PlaybackRequest
                val initTitle = request.content.title
                // The title from the original request replaces the fetched one whenever it has
                // text.
                if (StringUtils.hasText(initTitle)) {
                    content.title = initTitle
                }
                val fragment = this.arg1 as TvControllerFragment
                fragment.hideProgress()
                Logger2.getInstance().debug("d", "Attempting to play " + request.content)

                val tvState = this.arg2 as UiFragmentNavigator
                // A new helper is built for each emission, with a CallbackDispatcher2 of kind 3 on
                // the navigator as its callback.
                val helper = PlaybackHelper(tvState, fragment)
                helper.callback = CallbackDispatcher2(tvState, 3)
                val newRequest = ContentPlaybackState(content)
                // Preview requests start at position 0, invisible and buffering; started is true
                // for live or start-over content, and paused is true for VOD. Full requests copy
                // seekable and get a timing logger. For example, a downloaded VOD item gets paused
                // false and a non-downloaded one gets paused true; restart resets the resume
                // position to 0.
                if (request.preview) {
                    newRequest.resumePosition = 0L
                    newRequest.started = content.isLive() || content.isStartOver()
                    newRequest.paused = content.isVod()
                    newRequest.visible = false
                    newRequest.buffering = true
                } else {
                    newRequest.seekable = request.seekable
                    newRequest.paused = content.isVod() && !content.isDownloaded()
                    newRequest.timingLogger = TimingLogger("PlaybackStartTime", "Content profiling")
                    if (request.restart) {
                        newRequest.resumePosition = 0L
                    }
                }
                val errorShown = request.errorShown
                // errorShown is copied only when it is true, so a false value leaves the new
                // state's own default in place.
                if (errorShown) {
                    newRequest.errorShown = errorShown
                }
                helper.startPlayback(newRequest)
            }
            3 -> {
                val group = p0 as ContentGroup
                val binder = this.target as PosterBinder
                val vgCard = this.arg1 as ViewGroup?
                var isSelected = false
                if (vgCard != null) {
                    if (vgCard.visibility == 0) {
                        isSelected = true
                    }
                }
                if (StringUtils.hasItems(group.items) && !isSelected) {
                    // Only the first item of a non-empty group supplies the poster.
                    val item = group.items.get(0) as ContentData
                    val loader = binder.imageLoader
                    val poster = this.arg2 as ImageView
                    // loader.load() runs only when loadFromCache returns false.
                    if (!loader.loadFromCache(poster, item)) {
                        loader.load(poster, item)
                    }
                }
            }
            else -> {
                val canSchedule = p0 as Boolean
                val handler = this.target as RecordingActionHandler
                val callback = this.arg1 as RecordingStatusCallback
                // When true, a long toast is shown and the callback is notified. When false, the
                // cancel dialog appears only if checkRecordingQuota allows it.
                if (canSchedule) {
                    // presenter is force-unwrapped, so a null presenter throws
                    // NullPointerException here.
                    val controller = handler.presenter!!
                    val message = controller.stringProvider.getString(2132017315)
                    val duration = ToastHelper.Duration.LONG
                    ToastHelper.showToast(controller.context, message, duration, 24)
                    RecordingController.notifyCallback(callback)
                } else {
                    val program = this.arg2 as ContentData
                    if (handler.checkRecordingQuota(program, callback)) {
                        handler.showCancelDialog(program, callback)
                    }
                }
            }
        }
    }

    override fun onStatusChanged(code: Int, message: String, saved: Boolean) {
        when (this.kind) {
            2 -> {
                val holder = this.target as ContentCardPresenter
                // The card is refreshed only when saved is true; code and message are never read.
                if (saved) {
                    holder.refreshCard(this.arg1 as ContentData, this.arg2 as DraweeCardView)
                }
            }
            else -> {
                // Any kind other than 2 uses this branch.
                val target = this.target as CatchupRowPresenter
                val holder = this.arg1 as CatchupRowPresenter.ViewHolder
                val item = this.arg2 as CatchupItem
                if (saved) {
                    target.bindButtons(holder, item)
                    target.bindRecordingState(holder, item)
                    // While the recording task's disposable is still live, the record icon and
                    // label are hidden and the loading indicator is shown instead.
                    val subscription = holder.recordingTask.disposable
                    if (subscription != null && !subscription.isDisposed()) {
                        holder.recordIcon.setVisibility(8)
                        holder.recordLabel.setVisibility(8)
                        holder.loadingIndicator.setVisibility(View.VISIBLE)
                    }
                    // Action id 3 is sent through the row's action handler with the item's
                    // episode, and episode2 must be non-null here or the call throws.
                    val favorite = androidx.leanback.widget.Action(3L)
                    val episode = item.episode2!!
                    (target.actionHandler as OnActionClickedListener).onActionClicked(favorite, episode, item.liveEnabled)
                }
                when {
                    // This runs whether or not saved is true. Focus goes to the first visible
                    // button of the three, and no button gets focus if all three are hidden.
                    holder.firstButton.visibility == View.VISIBLE -> holder.firstButton.requestFocus()
                    holder.secondButton.visibility == View.VISIBLE -> holder.secondButton.requestFocus()
                    holder.thirdButton.visibility == View.VISIBLE -> holder.thirdButton.requestFocus()
                }
            }
        }
    }
}
