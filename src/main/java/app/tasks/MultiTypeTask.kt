/*
 * Runs one of several unrelated behaviours chosen by the integer kind, keeping its data in two
 * untyped slots, primary and secondary, that each method casts to the type it expects. The
 * constructors fill the slots: a program and recording pair for kind 9, content plus an activity
 * for kind 12, and two concurrent maps for the ad timer methods under most other kinds. accept,
 * get and the recording checks then branch on kind or read the slots. A caller must only use the
 * methods whose casts match how the instance was built, or those casts throw.
 */
package app.tasks

import io.reactivex.rxjava3.core.ObservableEmitter
import app.velvolix.CacheBusterHandler
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.connect.core.AppSettings
import app.perf.AdLoadContext
import app.tasks3.ContentCallable
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.velvolix.CacheBuster
import com.symerex.client.util.TimeUtils
import app.content.ContentFilter
import app.media2.UrlTemplateRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider
import steps.PlaybackStep
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

// Parts copied from library internals are kept in MultiTypeTaskLibraryKinds.kt, out of the build.
@Suppress("UNCHECKED_CAST")
class MultiTypeTask : Consumer<Any>, Provider<Any>, PlaybackStep {

    // Selects which behaviour the shared methods perform.
    val kind: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Stores all three values as given; the caller chooses the kind and must supply slot values
     * whose types suit the methods that kind will use.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    // The first argument is not stored.
    constructor(ignored: Any?, primary: Any?, secondary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Builds kind 9 with the program in primary and a recording in secondary, throwing
     * IllegalStateException when neither can be found.
     */
    constructor(episodeContent: ContentData, recordingManager: RecordingManager) {
        kind = 9
        val program = episodeContent.program
        primary = program
        var recording = episodeContent.recording
        // When the content carries no recording, one is looked up by the program's id; if there is
        // no program either, secondary stays null.
        if (recording == null) {
            recording = if (program != null) {
                val id = program.id
                RecordingManager.getRecording(id)
            } else {
                null
            }
        }
        secondary = recording
        if (program == null && recording == null) {
            throw IllegalStateException("Program and Recording unavailable!: $episodeContent")
        }
    }

    /**
     * Kind 12 holds the content in primary and the activity in secondary, which is the layout
     * check() relies on.
     */
    constructor(data: ContentData, context: Activity) {
        kind = 12
        primary = data
        secondary = context
    }

    /**
     * Kind 15 leaves both slots null; any other kind gets an adId to AdLoadContext map in primary
     * and a key to Long map in secondary.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> return
            else -> {
                primary = ConcurrentHashMap<String, AdLoadContext>()
                secondary = ConcurrentHashMap<String, Long>()
            }
        }
    }

    override fun isRequired() = true

    override fun getType(): Int = 2

    /**
     * Only kind 8 uses result; kind 1 and every other kind ignore it.
     */
    override fun accept(result: Any) {
        when(kind) {
            1 -> {
                (primary as CacheBusterHandler).processCacheBuster(secondary as CacheBuster)
            }

            // The item is appended to the list before it is emitted, so the list and the
            // subscribers receive items in the same order.
            8 -> {
                val dataList = primary as ArrayList<ContentData>
                val data = result as ContentData
                dataList.add(data)
                val emitter = secondary as ObservableEmitter<ContentData>
                emitter.onNext(data)
            }

            else -> {
                // The cast allows null, so a missing component is logged as "null" rather than
                // failing.
                val key = secondary as ComponentName?
                val s = "Failed to update last opened time: " + key
                LaunchItemsManager.logError(s)
            }
        }
    }

    /**
     * Starting a timer again for the same adId replaces the earlier context, which discards its
     * times.
     */
    fun startTimer(adId: String) {
        val ctx = AdLoadContext(-1L, -1L, adId)
        ctx.start()
        (primary as ConcurrentHashMap<String, AdLoadContext>).put(adId, ctx)
    }

    /**
     * An adId that never started a timer is ignored.
     */
    fun stopTimer(adId: String) {
        val ctx = (primary as ConcurrentHashMap<String, AdLoadContext>)[adId]
        ctx?.stop()
    }

    /**
     * Returns -1 when the adId is unknown, the timer has not stopped (end time 0 or below), or the
     * end time is before the start; with start 1000 and end 1500 it returns 500.
     */
    fun getElapsedTime(adId: String): Long {
        val ctx = (primary as ConcurrentHashMap<String, AdLoadContext>)[adId] ?: return -1L
        return if (ctx.endTime >= ctx.startTime && ctx.endTime > 0L) ctx.endTime - ctx.startTime else -1L
    }

    /**
     * A key with no stored time gives -1.
     */
    fun getStoredTime(key: String): Long {
        val value = (secondary as ConcurrentHashMap<String, Long>)[key]
        return value ?: -1L
    }

    /** Same as [getStoredTime]: the time stored under [key] ("app_created"...), -1 if none. */
    fun getTimeStamp(key: String): Long = getStoredTime(key)

    /**
     * The content filter is run once, at the time check() is called, and its result is wrapped in
     * a single-value Observable.
     */
    override fun check(): Observable<Boolean> {
        Logger2.getInstance().log("PLAYBACKSEQUENCE", "Subscriptions check")
        return Observable.just(ContentFilter.isAllowed(primary as ContentData))
    }

    /**
     * The callable runs again for each subscription, on the Android main thread.
     */
    override fun checkAsync(): Observable<*> {
        return Observable.fromCallable(ContentCallable(this, 4)).subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun get(): Any {
        when (kind) {
            // Kind 3 resolves the connector provider on each call and returns its guide API.
            3 -> {
                val connector = (secondary as Provider<*>).get() as MobiRestConnector
                val guideServices: GuideAPI = connector.guideServices
                return guideServices
            }
            // Kind 4 resolves both providers and then returns a new AppSettings on each call.
            4 -> {
                val context = (primary as Provider<*>).get() as Context
                val preferences = (secondary as Provider<*>).get() as PreferencesManager
                return AppSettings()
            }
            else -> {
                // Every other kind builds a new repository on each call, backed by the private
                // "url_templates" preferences.
                val context = (secondary as Provider<*>).get() as Context
                val sharedPref: SharedPreferences = context.getSharedPreferences("url_templates", Context.MODE_PRIVATE)
                val config: MobiRestSettings = AppManager.restUrl
                return UrlTemplateRepository(sharedPref, AppManager.clientConfig, config)
            }
        }
    }

    /**
     * Without a recording this is false; otherwise the recording must be in progress and its end
     * time must still be in the future.
     */
    fun isRecordingActive(): Boolean {
        secondary as Recording? ?: return false
        return RecordingUtils.isInProgress(secondary as Recording) && (secondary as Recording).recording_end_time > TimeUtils.now()
    }

    /**
     * Delete-on-hold always wins. With a recording, it counts as upcoming if it is active or its
     * status is "scheduled" in any case; without one, the program's start time must be in the
     * future. With neither, the result is false.
     */
    fun isUpcoming(): Boolean {
        if (isDeleteOnHold()) return false
        return secondary?.let{
                return isRecordingActive() || "scheduled".equals(
                    (secondary as Recording).recording_status, ignoreCase = true
                )
            } ?: primary?.let{
                return (primary as ProgramData).start_time > TimeUtils.now()
            } ?: return false

    }

    /**
     * A recording is required. It must be available, not failed, not on hold for deletion and not
     * currently active.
     */
    fun isRecordable(): Boolean {
        return secondary?.let{
                RecordingUtils.isAvailable(secondary as Recording) && !RecordingUtils.isFailed(secondary
                as Recording) &&
                        !isDeleteOnHold() &&
                        !isRecordingActive()
            } ?: return false
    }

    /**
     * With no recording this is false.
     */
    fun isDeleteOnHold(): Boolean  = secondary?.let { (secondary as Recording).delete_on_hold }?:false

    /**
     * The startup's step times by name (the process's AppStartupSequence timings), where the
     * first screen's lifecycle observer (UIFragmentManager$1) marks "first_screen".
     */
    @JvmField
    val timings: java.util.concurrent.ConcurrentHashMap<String, Long> =
        com.symerex.client.connect.core.lifecycle.AppStartupSequence.timings.stamps

}
