package app.tasks

// These parts of MultiTypeTask are copies of library internals that no project code constructs:
// Firebase Crashlytics' stack-trace trimming fallback (the strategies constructor and b), its
// report sender's schedule callback that completes the send task (e), its crash marker file
// (createMarkerFile) and Firebase's request deduplicator clean-up continuation (then).
// They reach private members no public jar exposes, so this file stays out of the build (it is
// listed in build/excluded-sources.txt).

import io.reactivex.rxjava3.core.ObservableEmitter
import app.velvolix.CacheBusterHandler
import E5.AppComponent
import E5.o_2
import L6.AppSettings
import app.perf.AdLoadContext
import Q2.f_2
import app.tasks3.ContentCallable
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.Pair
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
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider
import steps.PlaybackStep
import l3.j_2
import l3.k_2
import m4.w_2
import r4.h_2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

// supertypes of these parts
private abstract class MultiTypeTaskLibraryKinds : c_2, l3.c_2<Any?, Any?>, f_2 {

    constructor(strategies: Array<c_2>) {
        kind = 0
        primary = strategies
        secondary = b_2(0)
    }

    /**
     * Completes the k_2 in primary with the exception when one is given, and otherwise with
     * secondary as the value.
     */
    override fun e(exception: Exception?) {
        val completion = primary as k_2<w_2?>
        if (exception != null) {
            completion.c(exception)
        } else {
            completion.d(secondary as w_2?)
        }
    }

    /**
     * Traces of at most 1024 frames pass through unchanged. Otherwise only strategies[0] is tried,
     * and if its result still exceeds 1024 frames, the b_2 held in secondary reduces it.
     */
    override fun b(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = primary as Array<c_2>
        var trimmed = elements
        for (i in 0 until 1) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.b(elements)
        }
        return if (trimmed.size > 1024) (secondary as b_2).b(trimmed) else trimmed
    }

    /**
     * The key is removed while holding the o_2 monitor, so this does not interleave with other
     * code synchronized on the same object. The task is returned unchanged.
     */
    override fun then(task: j_2<Any?>): Any? {
        val deduplicator = primary as o_2
        val pairKey = secondary as Pair<*, *>?
        synchronized(deduplicator) {
            (deduplicator.c as s.a_2<Any?, Any?>).remove(pairKey)
            return task
        }
    }

    fun createMarkerFile() {
        val markerFileName = primary as String
        try {
            val crashlyticsDir = (secondary as h_2).a()
            val markerFile = File(crashlyticsDir, markerFileName)
            // An existing marker is left as it is. Only an IOException is caught, and it is logged
            // rather than rethrown.
            markerFile.createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $markerFileName", e)
        }
    }

}
