/*
 * Adapts one object to many callback interfaces, using kind to choose which branch runs and target
 * as the object that branch acts on. Each branch casts target, and often its arguments, to the
 * type it expects, so a kind paired with the wrong target throws ClassCastException when the
 * callback fires. apply, onDismiss, accept, onClick and onError dispatch on kind. recognizeSpeech,
 * onStatusChanged, onHdmiStateChanged, insertContent and test ignore kind and rely on target
 * alone.
 */
package app.dispatch

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import androidx.leanback.widget.SpeechRecognitionCallback
import androidx.fragment.app.Fragment
import app.content.ContentFilter
import app.seasons.SeasonSummary
import io.reactivex.rxjava3.functions.BiFunction
import functions.ErrorHandler
import io.reactivex.rxjava3.functions.Predicate
import app.handlers.ResultHandler
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import app.mobile.callbacks.PlaybackErrorHandler
import app.playback.BackgroundPlaybackFragment
import app.playback.PlaybackHelper
import catalog.ContentProvider
import app.search.SearchRvAdapter
import sort.ItemComparator
import app.ui.recording.RecordingOptionsFragment
import app.ui.recording.ScheduledSeriesFragment
import app.ui.search.SearchFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.ErrorAlertMonitor
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.ForegroundRefreshAppCheckTask
import com.symerex.client.connect.core.sequencer.tasks.GeoLocationCheckTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import java.util.Collections

/**
 * Shared callback implementation; [kind] selects which body runs and [target] is the object it acts on.
 */
class MultiCallback private constructor(val kind : Int, val target : Any?) :
    BiFunction<Any, Any, Any>, ErrorHandler, HDMIListener.StateListener,
    SpeechRecognitionCallback, RecordingStatusCallback,
    BaseAlert.ClickListener,
    ErrorListener.Callback, Predicate<Any>, BaseAlert.DismissListener {

    /**
     * Keeps kind and target and discards the middle argument.
     */
    constructor(kind : Int, ignored : Any?, target : Any?) : this(kind, target)

    /**
     * Builds the same pairing as the primary constructor, with the arguments in the opposite
     * order.
     */
    constructor(target : Any?, kind : Int) : this(kind, target)

    @Suppress("UNCHECKED_CAST")
    override fun apply(o1 : Any, o2 : Any) : Any = when (kind) {
            // Adds all of o2 first, then each item of o1 that contains (by equals) does not
            // already find, then sorts with ItemComparator(0). The result is target's own seasons
            // list, changed in place and returned, and nothing is removed from it first.
            0 -> (target as CombinedSeriesSource).seasons.apply {
                    addAll(o2 as List<SeasonSummary>)
                    for (item in (o1 as List<SeasonSummary>))
                        if (!contains(item)) add(item)
                    Collections.sort(this, ItemComparator(0))
                }
            else -> {
                // Makes a new list with o1's items followed by o2's, so neither input is modified.
                val list = ArrayList<Any?>(o1 as List<Any?>).apply { addAll(o2 as List<Any?>) }
                // Reorders only when StringUtils reports neither input empty; otherwise the plain
                // concatenation is returned.
                if (!StringUtils.isEmpty(o1) && !StringUtils.isEmpty(o2)) {
                    // Keys each item by its root id, taken from seriesData for "series" items (any
                    // case) and from program otherwise. A later item with the same key replaces an
                    // earlier one, so on duplicates o2's item wins.
                    val map = HashMap<Any?, Any?>()
                    for (item in list) {
                        if ("series".equals((item as ContentData).typeName, ignoreCase = true))
                            map[item.seriesData.metadata_root_id] = item
                        else
                            map[item.program.metadata_root_id] = item
                    }
                    // Rebuilds the list in the order of target's ids. For example, ids [b, a] with
                    // items a, b, c give [b, a], so c is dropped, an unmatched id is skipped and a
                    // repeated id adds its item twice.
                    list.clear()
                    for (recordingId in (target as ArrayList<String>))
                        (map[recordingId] as ContentData?)?.also { list.add(it) }
                }
                list
            }
        }

    override fun onDismiss() {
        when (kind) {
            // Kind 25 reports the dismissal to the task as an app check failure; every other kind
            // treats target as a PlaybackErrorHandler.
            25 -> (target as ForegroundRefreshAppCheckTask).taskError(SimpleException("App Check Failed"))
            else -> (target as PlaybackErrorHandler).fragment.onDialogDismissed()
        }
    }

    override fun accept(item : Any) {
        when (kind) {
            // Kind 1 splits items into two lists: those ContentFilter allows go to target.first
            // and the rest to target.second.
            1 -> {
                item as ContentData
                target as ContentListSource
                if (ContentFilter.isAllowed(item)) {
                    @Suppress("UNCHECKED_CAST")
                    (target.first as ArrayList<ContentData>).add(item)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (target.second as ArrayList<ContentData>).add(item)
                }
            }
            3 -> {
                // The item must be a Throwable, but beyond that cast it is not used.
                item as Throwable
                (((target as PlaybackHelper).tvState) as TvControllerFragment).backgroundFragment.stopAndRefresh()
            }
            // Marks the fragment initialized whatever item arrives.
            7 -> (target as RecordingOptionsFragment).initialized = true
            10 -> {
                item as ContentProvider
                (target as SearchRvAdapter.HeaderHolder).outer.run {
                    // The focus-up view is set before binding, and the header is focused and
                    // tracked before updateFocus(true) runs.
                    headerView.setFocusUpView(focusUpView)
                    presenter.bind(headerView, item)
                    headerView.focus()
                    viewTracker.track(headerView)
                    updateFocus(true)
                }
            }
            else -> (target as ContentDataSource<*>).itemCount++
        }
    }

    /**
     * Launches the panel's recognizer intent with request code 16 only while the panel exists and
     * is added. A missing recognizer activity or an illegal state is logged and not rethrown.
     */
    override fun recognizeSpeech() {
        val fragment = target as SearchFragment
        Logger2.instance().debug("SearchFragment", "recognizeSpeech()")
        try {
            val panel : Fragment? = fragment.searchPanel
            if (panel != null && panel.isAdded) {
                val searchPanel = fragment.searchPanel
                fragment.startActivityForResult(searchPanel!!.recognizerIntent, 16)
            }
        } catch (e : ActivityNotFoundException) {
            Log.w("SearchFragment", "Cannot find activity for speech recognizer : {}", e)
        } catch (e : IllegalStateException) {
            Log.w("SearchFragment", "SearchFragment might be detached before start recognizerIntent : {}", e)
        }
    }

    // RecordingStatusCallback-proxy.
    override fun onStatusChanged(event: Int, error: String?, success: Boolean) {
        // A callback that reports failure does nothing, and only events 6 and 2 are handled.
        target as ScheduledSeriesFragment
        if (success) {
            when (event) {
                // Event 6 reloads details while the series still has an active recording;
                // otherwise it pops this fragment and shows the UI only if that pop succeeded.
                6 ->
                    if (RecordingUtils.getSeriesRecordings(target.recordingRequest.content.seriesId).let {
                            StringUtils.isNotEmpty(it) && it.any { recording ->
                                RecordingUtils.isActive(recording as Recording)
                            }
                        })
                        target.loadSeriesDetails()
                    else if (target.navigator.popFragment(true))
                        target.navigator.showUi(true, false)
                2 -> target.loadSeriesDetails()
            }
        }
    }

    override fun onClick(which : Int) {
        when (kind) {
            13 -> {
                target as LocationChecker
                // The LocationChecker cast only checks the target's type, and location is
                // requested only when which is -1.
                if (which == -1) {
                    LocationDetectionManager.requestLocation()
                }
            }
            24 -> ForegroundRestoreLoggedInStateTask.onDialogResult((target as ResultHandler), which)
            else -> {
                // A which of -2 opens the airplane mode settings. FLAG_ACTIVITY_NEW_TASK lets a
                // non-Activity Context start it. onNetworkDialogClosed runs for every button.
                target as Context
                if (which == -2)
                    Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).also {
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        target.startActivity(it)
                    }
                ClientUtils.onNetworkDialogClosed()
            }
        }
    }

    override fun onError(which : ErrorType) {
        when (kind) {
            // Kind 19 only logs the error, 23 passes it on, and 26 retries registration without
            // using it.
            19 -> Logger2.instance().logFormatted((target as ErrorAlertMonitor).tag, "Error Alert received: $which")
            23 -> (target as LoginController).onTokenError(which)
            26 -> (target as DeviceRegistration).retryRegistration()
            else -> (target as GeoLocationCheckTask).taskError(SimpleException(ErrorType.GEO_LOCATION_ERROR))
        }
    }

    // HDMIListener-proxy.
    override fun onHdmiStateChanged() {
        with(target as BackgroundPlaybackFragment) {
            Logger2.instance().debug("BackgroundPlaybackFragment", "received tvout event= ${hdmiListener.isConnected}")
            val controller: MediaControllerCompat? = mediaController
            // Without a media controller nothing happens, and missing extras give an error code of
            // 0, which never triggers a restart.
            if (controller != null) {
                val state = controller.playbackState
                val extras: BaseBundle? = state.extras
                val errCode: Long = if (extras != null) extras.getLong("ERRORCODE") else 0L

                // State 7 is the error state; playback restarts only for this error code once the TV is back.
                if (state.state == 7 && errCode == 2147549190L && hdmiListener.isConnected) {
                    Logger2.instance().debug("BackgroundPlaybackFragment", "TV reconnected, restart playback.")
                    startPlayback2(true)
                }
            }
        }
    }

    /**
     * Returns true only when the receiver consumes the whole payload. It returns false if the
     * permission request fails or content is left over.
     */
    fun insertContent (inputConn : InputContentInfoCompat, flags : Int, opts : Bundle?) : Boolean {
        var bundle = opts
        val sdk = Build.VERSION.SDK_INT
        // On API 25 and above, bit 1 of flags requests read permission before the content is
        // passed on.
        if (sdk >= 25 && flags and 1 != 0) {
            try {
                inputConn.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val d = inputConn.unwrap() as Parcelable
            // Copies opts instead of changing the caller's bundle, then stores the unwrapped input
            // info in the copy.
            bundle = if (bundle == null) Bundle()
            else Bundle(bundle)
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", d)
        }
        val label = inputConn.description
        val clip = ClipData(label, ClipData.Item(inputConn.contentUri))
        // The builder takes the platform path on API 31+ and fills the compat fields below that.
        val cVar = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        cVar.setLinkUri(inputConn.linkUri)
        cVar.setExtras(bundle)
        // performReceiveContent returns the part it did not consume, so null means everything was
        // taken.
        return ViewCompat.performReceiveContent(target as AppCompatEditText, cVar.build()) == null
    }

    /**
     * Every tile passes for TILE_LIST requests. Otherwise a tile passes only if its name is not
     * exactly "Marketing Tiles" (case matters) and it has tile items.
     */
    override fun test(o : Any) : Boolean =
        (o as AggregatorTileListResponse.Tiles).run {
            (target as AggregatorRequest).requestType == Constants.AggregatorRequestType.TILE_LIST
                    || (!tile_name.equals("Marketing Tiles") && StringUtils.isNotEmpty(tile_items))
        }

}
