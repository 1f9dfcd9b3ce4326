/*
 * Runs one of several unrelated actions on an untyped target, picked by an integer kind in a
 * single when. Kind 1 recreates an activity, relaunching it through reflective hooks below API 28
 * and falling back to a plain recreate(). Kind 2 clears k0 on a DefaultAudioSink once it passes a
 * threshold, kind 13 collapses a Toolbar's expanded action view, and kind 14 loads emoji font
 * metadata and reports the outcome to the loader's h. Kind 22 logs and finishes the target's a,
 * and the remaining kinds make one call on their target; no state is shared between kinds.
 */
package app.playback

// These kinds of DispatchRunnable2 are copies of library internals that no project code constructs:
// androidx.core's activity recreation on old releases, media3 DefaultAudioSink, media-period, HLS and
// UI internals, profileinstaller's install step, material SearchView, androidx.activity, Toolbar's
// collapse of its expanded action view, emoji2's font-request loader and zxing's inactivity timer.
// They reach private members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.media3.exoplayer.audio.DefaultAudioSink
import com.google.android.material.search.SearchView
import app.compat.ActivityRecreation
import app.compat.CallbacksTokenTask
import app.compat.UnregisterCallbacksTask
import app.metadata.MetadataParser
import app.typeface.FontFileMapper
import app.typeface.TypefaceFactory

/**
 * The kind chooses the branch of run, and target is cast to the type that branch expects, so a
 * kind paired with the wrong target throws ClassCastException.
 */
private class DispatchRunnable2LibraryKinds(val target: Any?, val kind: Int) {
    fun run() {
        // Kinds not listed here do nothing.
        when (kind) {
            1 -> {
                val activity = target as Activity
                // A finishing activity is left alone.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // From API 28 on, a plain recreate() is used directly.
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // On older releases relaunch through the activity thread when the reflective
                        // hooks are available; any failure falls back to a plain recreate().
                        val relaunchSdk = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod = ActivityRecreation.requestRelaunchMethod
                        activity.run relaunch@{
                            // Below 28 the relaunch path needs at least one stop hook; on 26 and
                            // 27 it also needs the relaunch method.
                            if ((!relaunchSdk || relaunchMethod != null) &&
                                (ActivityRecreation.performStopMethod != null || ActivityRecreation.performStopFallbackMethod != null)
                            ) {
                                try {
                                    // A null token or activity thread leaves the lambda, so the
                                    // plain recreate() after it runs instead.
                                    val token = ActivityRecreation.tokenField.get(activity) ?: return@relaunch
                                    val activityThread = ActivityRecreation.mainThreadField.get(activity) ?: return@relaunch
                                    val application = activity.application
                                    val callbacks = ActivityRecreation.LifecycleCallbacks(activity)
                                    // The callbacks are registered before the relaunch so they see
                                    // it. Their removal is posted in the finally, so it is queued
                                    // even when invoke throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val mainHandler = ActivityRecreation.mainHandler
                                    mainHandler.post(CallbacksTokenTask(callbacks, token))
                                    try {
                                        if (relaunchSdk) {
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        mainHandler.post(UnregisterCallbacksTask(application, callbacks))
                                    }
                                    // This returns from run() itself and skips the fallback
                                    // recreate(). It is reached only when the relaunch or recreate
                                    // above did not throw; any throwable is swallowed below and
                                    // ends in that fallback.
                                    return
                                } catch (e: Throwable) {
                                    // handled by the plain recreate() below
                                }
                            }
                        }
                        activity.recreate()
                    }
                }
                return
            }
            2 -> {
                (target as DefaultAudioSink).run {
                    // When k0 is at least 300000, Y0 on the outer object is set and k0 starts
                    // again from zero; below that, nothing changes.
                    if (k0 >= 300000L) {
                        s.`this$0`.Y0 = true
                        k0 = 0L
                    }
                }
                return
            }
            3 -> {
                androidx.profileinstaller.c_2.b(target as Context, androidx.credentials.i_2(0), androidx.profileinstaller.c_2.a, false)
                return
            }
            6 -> {
                (target as SearchView).d()
                return
            }
            9 -> {
                val mediaPeriod = target as androidx.media3.exoplayer.source.k_2
                // The callback runs only while V is false.
                if (!mediaPeriod.V) {
                    val callback = mediaPeriod.z
                    callback.b(mediaPeriod)
                    return
                }
                return
            }
            12 -> {
                androidx.activity.g_2.a(target as androidx.activity.g_2)
                return
            }
            13 -> {
                val menuItem = (target as Toolbar).V
                // Either link may be null, and then nothing is collapsed.
                val collapseActionView = menuItem?.c
                collapseActionView?.collapseActionView()
                return
            }
            14 -> {
                val loader = target as androidx.emoji2.text.k_2.b_2
                synchronized(loader.d) {
                    // With no h set there is nobody to report to, so nothing is fetched.
                    if (loader.h == null) {
                        return
                    }
                }

                try {
                    val fetchFonts = loader.d()
                    val status = fetchFonts.resultCode
                    if (status == 2) {
                        synchronized(loader.d) {
                        }
                    }
                    // Any non-zero result code throws here, and the failure branch below hands the
                    // exception to h.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }
                    val metadataRepo: androidx.emoji2.text.l_2
                    // Each beginSection is matched by exactly one endSection on every path. On
                    // success the inner section closes at 715 and the outer at 720; on a throw the
                    // inner catch closes the inner section and the outer catch closes the outer
                    // one before rethrowing.
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.instance.create(loader.a, arrayOf(fetchFonts), 0)
                        val buffer = FontFileMapper.map(loader.a, fetchFonts.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            metadataRepo = androidx.emoji2.text.l_2(typeface, MetadataParser.parse(buffer))
                        } catch (th: Throwable) {
                            Trace.endSection()
                            throw th
                        }
                        Trace.endSection()
                    } catch (th: Throwable) {
                        Trace.endSection()
                        throw th
                    }
                    Trace.endSection()
                    // On success the repo goes to h under the lock on d, and loader.b() runs
                    // afterwards on both outcomes.
                    synchronized(loader.d) {
                        loader.h?.b(metadataRepo)
                    }
                    loader.b()
                } catch (th2: Throwable) {
                    // Any throwable from fetching, mapping, opening or parsing reaches h.a,
                    // including the result-code and unreadable-file checks above.
                    synchronized(loader.d) {
                        loader.h?.a(th2)
                    }
                    loader.b()
                }
                return
            }
            15 -> {
                (target as androidx.media3.exoplayer.hls.m_2).D()
                return
            }
            16 -> {
                (target as androidx.media3.ui.i_2).i(2)
                return
            }
            22 -> {
                (target as com.journeyapps.barcodescanner.a_2).run {
                    Log.d("a", "Finishing due to inactivity")
                    this.a.finish()
                }
                return
            }
        }
    }
}
