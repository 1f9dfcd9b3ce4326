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
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.leanback.widget.SpeechRecognitionCallback
import androidx.fragment.app.Fragment
import app.content.ContentFilter
import app.device.AnimationHelper
import app.dispatch2.ConfigHolder
import app.drm.DrmProvider
import app.encoding.JsonEncoderConfig
import app.encoding.JsonStreamEncoder
import app.entries.ListEntry
import io.reactivex.rxjava3.functions.BiFunction
import functions.ErrorHandler
import io.reactivex.rxjava3.functions.Predicate
import app.handlers.ResultHandler
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.logging.TransportLog
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import androidx.media3.common.MediaItem
import app.media.PlayerBuilder
import app.media.PlayerEvents
import app.media.TrackGroupInfo
import app.mobile.callbacks.PlaybackErrorHandler
import app.playback.BackgroundPlaybackFragment
import app.playback.PlaybackHelper
import app.player.PlayerComponent
import app.scheduling.PendingWork
import catalog.ContentProvider
import app.search.SearchRvAdapter
import sort.ItemComparator
import app.tracks.TrackChooser
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import app.ui.recording.RecordingOptionsFragment
import app.ui.recording.ScheduledSeriesFragment
import app.ui.search.SearchFragment
import app.upload.EventUploader
import app.upload.model.UploadResult
import com.google.android.material.search.SearchView
import com.google.common.collect.ImmutableList
import com.google.firebase.encoders.EncodingException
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
import com.symerex.client.connect.core.login.`LoginController$tokenStatusListener$1`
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
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Collections
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Shared callback implementation; [kind] selects which body runs and [target] is the object it acts on.
 */
class MultiCallback private constructor(val kind : Int, val target : Any?) :
    BiFunction<Any, Any, Any>, ErrorHandler, HDMIListener.StateListener, AnimationHelper.AnimationListener,
    SpeechRecognitionCallback, OnApplyWindowInsetsListener, RecordingStatusCallback,
    TrackChooser.Candidate.Factory, BaseAlert.ClickListener, SynchronizationGuard.CriticalSection<Any?>, DrmProvider,
    ErrorListener.Callback, Predicate<Any>, BaseAlert.DismissListener {

    /**
     * The middle argument is discarded; only kind and target are kept.
     */
    constructor(kind : Int, ignored : Any?, target : Any?) : this(kind, target)

    constructor(target : Any?, kind : Int) : this(kind, target)

    @Suppress("UNCHECKED_CAST")
    override fun apply(o1 : Any, o2 : Any) : Any = when (kind) {
            // Mutates and returns the target's own list. All of o2 is added, then only those o1
            // items not already present, then the list is sorted. Example: o2 [A, B] and o1 [B, C]
            // give [A, B, C] before sorting.
            0 -> (target as PinKeypadHelper).items.apply {
                    addAll(o2 as List<ListEntry>)
                    for (item in (o1 as List<ListEntry>))
                        if (!contains(item)) add(item)
                    Collections.sort(this, ItemComparator(0))
                }
            else -> {
                // The concatenation is returned as is unless both inputs are non-empty.
                val list = ArrayList<Any?>(o1 as List<Any?>).apply { addAll(o2 as List<Any?>) }
                if (!StringUtils.isEmpty(o1) && !StringUtils.isEmpty(o2)) {
                    // Entries are keyed by the series root id for "series" items (any case) and by
                    // the program root id otherwise. A later entry with the same key overwrites an
                    // earlier one, so o2 wins over o1.
                    val map = HashMap<Any?, Any?>()
                    for (item in list) {
                        if ("series".equals((item as ContentData).typeName, ignoreCase = true))
                            map[item.seriesData.metadata_root_id] = item
                        else
                            map[item.program.metadata_root_id] = item
                    }
                    list.clear()
                    // Output follows the order of the target id list, and ids with no match are
                    // dropped. Example: ids [r2, r1] with keys r1, r2 and r3 give [r2 item, r1
                    // item].
                    for (recordingId in (target as ArrayList<String>))
                        (map[recordingId] as ContentData?)?.also { list.add(it) }
                }
                list
            }
        }

    override fun onDismiss() {
        when (kind) {
            // Kind 25 fails the app check when its alert is dismissed; every other kind treats the
            // target as a playback error handler.
            25 -> (target as ForegroundRefreshAppCheckTask).taskError(SimpleException("App Check Failed"))
            else -> (target as PlaybackErrorHandler).fragment.onAlertDismissed()
        }
    }

    override fun accept(item : Any) {
        when (kind) {
            1 -> {
                item as ContentData
                target as ContentListSource
                // Every item lands in exactly one of the two lists, depending on the filter.
                if (ContentFilter.isAllowed(item)) {
                    @Suppress("UNCHECKED_CAST")
                    (target.first as ArrayList<ContentData>).add(item)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (target.second as ArrayList<ContentData>).add(item)
                }
            }
            3 -> {
                // The error is not inspected; any failure stops background playback and refreshes
                // it.
                item as Throwable
                (((target as PlaybackHelper).tvState) as TvControllerFragment).backgroundFragment.stopAndRefresh()
            }
            7 -> (target as RecordingOptionsFragment).initialized = true
            10 -> {
                item as ContentProvider
                (target as SearchRvAdapter.HeaderHolder).outer.run {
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

    override fun recognizeSpeech() {
        val fragment = target as SearchFragment
        Logger2.instance().debug("SearchFragment", "recognizeSpeech()")
        try {
            val panel : Fragment? = fragment.searchPanel
            if (panel != null && panel.isAdded) {
                val searchPanel = fragment.searchPanel
                // Speech recognition is started only while the panel is attached; 16 is the
                // request code the result comes back with.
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
        target as ScheduledSeriesFragment
        // Failed status events are ignored, as are events other than 6 and 2.
        if (success) {
            when (event) {
                // Event 6 reloads while the series still has an active recording. Otherwise it
                // leaves the screen, showing the UI only if the pop succeeded.
                6 ->
                    if (RecordingUtils.findRecordings(target.seriesInfo.id).let {
                            StringUtils.isNotEmpty(it) && it.any { recording ->
                                RecordingUtils.isActive(recording as Recording)
                            }
                        })
                        target.reloadRecordings()
                    else if (target.navigator.popFragment(true))
                        target.navigator.showUi(true, false)
                2 -> target.reloadRecordings()
            }
        }
    }

    //DrmProvider-proxy.
    override fun provideDrmSessionManager(patch : MediaItem?) = (target as PlayerComponent).drmSessionManager

    override fun create(index: Int, tracks: TrackGroupInfo, formatSupport: IntArray): List<Any?> {
        val builder = ImmutableList.builder<Any?>()
        // Builds one candidate per track, in track order. formatSupport needs at least trackCount
        // entries.
        for (i in 0 until tracks.trackCount) {
            val support = formatSupport[i]
            val settings = target as TrackChooser.Settings
            builder.add(TrackChooser.FormatCandidate(index, tracks, i, settings, support))
        }
        return builder.build()
    }

    override fun execute() : Any? = (target as PendingWork).perform()

    override fun onClick(which : Int) {
        when (kind) {
            13 -> {
                target as LocationChecker
                // Only a which of -1 asks for the location.
                if (which == -1) {
                    AppManager.appDependencies.locationDetectionManagerProvider.get()
                    LocationDetectionManager.requestLocation()
                }
            }
            24 -> ForegroundRestoreLoggedInStateTask.onDialogResult((target as ResultHandler), which)
            else -> {
                target as Context
                // A which of -2 opens airplane-mode settings. NEW_TASK is needed because the
                // target may be a Context that is not an Activity.
                if (which == -2)
                    Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).also {
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        target.startActivity(it)
                    }
                // This runs for every button, not only -2.
                ClientUtils.onNetworkDialogClosed()
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        SearchView.a(target as SearchView, insets)
        // The insets are returned unchanged, so they are not consumed here.
        return insets
    }

    override fun onError(which : ErrorType) {
        when (kind) {
            19 -> Logger2.instance().logFormatted((target as ErrorAlertMonitor).tag, "Error Alert received: $which")
            23 -> `LoginController$tokenStatusListener$1`.a(target as LoginController, which)
            26 -> (target as DeviceRegistration).retryRegistration()
            else -> (target as GeoLocationCheckTask).taskError(SimpleException(ErrorType.GEO_LOCATION_ERROR))
        }
    }

    // HDMIListener-proxy.
    override fun onHdmiStateChanged() {
        with(target as BackgroundPlaybackFragment) {
            Logger2.instance().debug("BackgroundPlaybackFragment", "received tvout event= ${hdmiListener.isConnected()}")
            val controller: MediaControllerCompat? = mediaController
            if (controller != null) {
                val state = controller.playbackState
                val extras: BaseBundle? = state.extras
                // Missing extras count as code 0, which never restarts playback.
                val errCode: Long = if (extras != null) extras.getLong("ERRORCODE") else 0L

                // State 7 is the error state; playback restarts only for this error code once the TV is back.
                if (state.state == 7 && errCode == 2147549190L && hdmiListener.isConnected()) {
                    Logger2.instance().debug("BackgroundPlaybackFragment", "TV reconnected, restart playback.")
                    startPlayback2(true)
                }
            }
        }
    }

    override fun invoke(builder : Any?) {
        when (kind) {
            4 -> (builder as ConfigHolder).onUpdate(target as androidx.media3.exoplayer.f_2)
            15 -> (builder as PlayerEvents.Listener).onParametersChanged(target as PlayerBuilder)
            else -> (builder as PlayerEvents.Listener)
                .onStateUpdated((target as androidx.media3.exoplayer.C_2.b_2).`this$0`.O)
        }
    }

    @Throws(IOException::class)
    fun uploadEvents (o : Any?) : EventUploader.UploadResponse {
        val request = o as EventUploader.UploadRequest
        target as EventUploader

        val url = request.url
        val s2 = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(s2, 4)) Log.i(s2, String.format("Making request to: %s", url))
        val openConnection = request.url.openConnection() as HttpURLConnection
        // Connecting is capped at 30000 ms (30 s); the read timeout comes from the uploader.
        openConnection.connectTimeout = 30000
        openConnection.readTimeout = target.readTimeout
        openConnection.doOutput = true
        // Redirects are not followed here, so 301, 302 and 307 reach the caller with their
        // Location instead.
        openConnection.instanceFollowRedirects = false
        openConnection.requestMethod = "POST"
        openConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        openConnection.setRequestProperty("Content-Encoding", "gzip")
        openConnection.setRequestProperty("Content-Type", "application/json")
        openConnection.setRequestProperty("Accept-Encoding", "gzip")
        request.apiKey
            ?.let { openConnection.setRequestProperty("X-Goog-Api-Key", it)
        }
        // Only writing the body is guarded; an IOException from reading the status code below
        // propagates to the caller.
        try {
            openConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderConfig = target.encoderConfig
                    val payload = request.payload
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val jsonConfig = encoderConfig.encoder as JsonEncoderConfig
                    JsonStreamEncoder(
                        writer,
                        jsonConfig.objectEncoders, jsonConfig.valueEncoders,
                        jsonConfig.fallbackEncoder, jsonConfig.ignoreNulls
                    ).apply {
                        encode(payload)
                        finish()
                        // Flush the writer so all buffered JSON reaches the gzip stream before
                        // use{} closes it and writes the gzip trailer.
                        jsonWriter.flush()
                    }
                }
            }
        } catch (e : ConnectException) {
            // Connect and unknown-host failures must be caught before the IOException handler they
            // subclass, or they would report 400 instead of 500.
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return EventUploader.UploadResponse(500, null, 0L)
        } catch (e2 : UnknownHostException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e2)
            return EventUploader.UploadResponse(500, null, 0L)
        } catch (e3 : EncodingException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e3)
            return EventUploader.UploadResponse(400, null, 0L)
        } catch (e4 : IOException) {
            // Any other I/O failure while sending is reported as 400, the same as an encoding
            // failure.
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e4)
            return EventUploader.UploadResponse(400, null, 0L)
        }
        val responseCode = openConnection.responseCode
        val s4 = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(s4, 4)) Log.i(s4, String.format("Status Code: %d", responseCode))
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", openConnection.getHeaderField("Content-Type"))
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", openConnection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) return EventUploader.UploadResponse(responseCode, URL(openConnection.getHeaderField("Location")), 0L)
        // Any other non-200 status returns no redirect URL and a wait of 0.
        if (responseCode != 200) return EventUploader.UploadResponse(responseCode, null, 0L)
        // Only a 200 gets here. The body is gunzipped only when the response declares gzip, and
        // its waitMillis becomes the returned wait.
        return openConnection.inputStream.use { inputStream ->
            val responseStream =
                if ("gzip" == openConnection.getHeaderField("Content-Encoding"))
                    GZIPInputStream(inputStream) else inputStream
            responseStream.use {
                EventUploader.UploadResponse(
                    responseCode,
                    null,
                    UploadResult.parse(BufferedReader(InputStreamReader(it))).waitMillis
                )
            }
        }
    }

    fun insertContent (inputConn : InputContentInfoCompat, flags : Int, opts : Bundle?) : Boolean {
        var bundle = opts
        val sdk = Build.VERSION.SDK_INT
        // Only on API 25+ and when bit 0 of flags is set: request permission first and pass the
        // wrapped content info in the extras.
        if (sdk >= 25 && flags and 1 != 0) {
            try {
                inputConn.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If the permission request fails, nothing is inserted.
                return false
            }
            val d = inputConn.unwrap() as Parcelable
            // Copies the caller's bundle so the extra is not added to opts itself.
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
        return ViewCompat.performReceiveContent(target as AppCompatEditText, cVar.build()) == null
    }

    /**
     * Tile-list requests keep every tile. Other requests drop tiles named exactly "Marketing
     * Tiles" and tiles with no items.
     */
    override fun test(o : Any) : Boolean =
        (o as AggregatorTileListResponse.Tiles).run {
            (target as AggregatorRequest).requestType == Constants.AggregatorRequestType.TILE_LIST
                    || (!tile_name.equals("Marketing Tiles") && StringUtils.isNotEmpty(tile_items))
        }

}
