package app.playback

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.media3.exoplayer.audio.DefaultAudioSink
import com.google.android.material.search.SearchView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.tasks.OOHModeCheckTask
import com.symerex.client.connect.core.sequencer.tasks.AcquireNetworkTask
import com.symerex.client.connect.core.util.UiUtils
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import app.browse.BrowseRowsFragment
import app.compat.ActivityRecreation
import app.compat.CallbacksTokenTask
import app.compat.UnregisterCallbacksTask
import app.deferred.DeferredHost
import app.details.DetailsPanel
import app.callbacks.ActionCallback
import app.metadata.MetadataParser
import app.navigation.ContentNavigator
import app.overlay.OverlayController
import app.player.PlayerInfoOverlay
import app.recording.RecordingListFragment
import app.recording.SeriesRecordingFragment
import app.rows.ContentRowPresenter
import app.tvhome.HomeRowsFragment
import app.typeface.FontFileMapper
import app.typeface.TypefaceFactory

/**
 * Runnable that performs one of several small actions on [target]; [kind] selects the action.
 */
class DispatchRunnable2(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    /**
     * This constructor always uses kind 17, so run() simply invokes the callback.
     */
    constructor(target: ActionCallback) : this(target, 17)

    /**
     * Each kind casts target to the one type its branch expects. A mismatched pairing throws
     * ClassCastException, and a null target fails the cast in every branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as BackgroundPlaybackFragment).backgroundView.visibility = View.GONE
                val marketingTileLoader = MarketingTileLoader.getInstance()
                val disposable = marketingTileLoader.tileSubscription
                // Only a live subscription is disposed. A null or already disposed one is left as
                // is, and the repository reference is cleared either way.
                if (disposable != null && !disposable.isDisposed()) {
                    marketingTileLoader.tileSubscription.dispose()
                }
                marketingTileLoader.tileRepository = null
                return
            }
            1 -> {
                val activity = target as Activity
                // Nothing happens for an activity that is already finishing.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // From API 28 the platform recreate() is used directly, with no reflective
                    // hooks.
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // On older releases relaunch through the activity thread when the reflective
                        // hooks are available; any failure falls back to a plain recreate().
                        val relaunchSdk = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod = ActivityRecreation.requestRelaunchMethod
                        activity.run relaunch@{
                            // The hook path needs at least one perform-stop method, and on 26/27
                            // it also needs the relaunch method. Otherwise execution drops
                            // straight to the recreate() below.
                            if ((!relaunchSdk || relaunchMethod != null) &&
                                (ActivityRecreation.performStopMethod != null || ActivityRecreation.performStopFallbackMethod != null)
                            ) {
                                try {
                                    // A null token or activity thread leaves the lambda through
                                    // the label and falls through to the plain recreate() after
                                    // it.
                                    val token = ActivityRecreation.tokenField.get(activity) ?: return@relaunch
                                    val activityThread = ActivityRecreation.mainThreadField.get(activity) ?: return@relaunch
                                    val application = activity.application
                                    val callbacks = ActivityRecreation.LifecycleCallbacks(activity)
                                    // The callbacks are registered before the relaunch so they
                                    // observe it. Unregistration is posted from finally, so it
                                    // happens even when the relaunch throws. Because it is posted
                                    // after the token task on the same handler, it runs after that
                                    // task.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val mainHandler = ActivityRecreation.mainHandler
                                    mainHandler.post(CallbacksTokenTask(callbacks, token))
                                    try {
                                        if (relaunchSdk) {
                                            // The arguments must match the reflected method's
                                            // parameter list exactly. Any mismatch throws and is
                                            // handled by the fallback.
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        mainHandler.post(UnregisterCallbacksTask(application, callbacks))
                                    }
                                    // On success this returns before reaching the fallback
                                    // recreate().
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
                    // Once k0 reaches 300000, the flag is set and k0 restarts at 0. A value of
                    // 299999 leaves both untouched.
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
            4 -> {
                (target as DeferredHost).onDeferredRun()
                return
            }
            5 -> {
                UiUtils.applyFocus((target as DetailsPanel).contentView)
                return
            }
            6 -> {
                (target as SearchView).d()
                return
            }
            7 -> {
                (target as MobilePlaybackFragment).refreshPlaybackUi()
                return
            }
            8 -> {
                ContentNavigator.openContent(AppManager.lifecycle.getCurrentActivity(), target as ContentData, null)
                return
            }
            9 -> {
                val mediaPeriod = target as androidx.media3.exoplayer.source.k_2
                if (!mediaPeriod.V) {
                    val callback = mediaPeriod.z
                    callback.b(mediaPeriod)
                    return
                }
                return
            }
            10 -> {
                // Focus is requested only when the adapter, its recycler view and a view holder
                // for focusedPosition all exist. Any missing link ends the step without effect.
                val adapter = (target as RecordingListFragment).listAdapter
                if (adapter != null) {
                    val recyclerView = adapter.recyclerView
                    if (recyclerView != null) {
                        val viewHolder = recyclerView.T(adapter.focusedPosition)
                        if (viewHolder != null) {
                            viewHolder.a.requestFocus()
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
            11 -> {
                val fragment = target as SeriesRecordingFragment
                fragment.viewHolder?.let {
                    it.primaryFocusView?.requestFocus()
                }
                return
            }
            12 -> {
                androidx.activity.g_2.a(target as androidx.activity.g_2)
                return
            }
            13 -> {
                val menuItem = (target as Toolbar).V
                val collapseActionView = menuItem?.c
                collapseActionView?.collapseActionView()
                return
            }
            14 -> {
                val loader = target as androidx.emoji2.text.k_2.b_2
                // Loading stops early when h is null. The check takes the lock on d, the same lock
                // used when results are delivered.
                synchronized(loader.d) {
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
                    // Any non-zero result code becomes an exception, so it reaches the same
                    // failure handler below as other errors.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }
                    val metadataRepo: androidx.emoji2.text.l_2
                    try {
                        // Trace sections nest, so every beginSection needs exactly one endSection
                        // on every path. Each catch ends its own section before rethrowing, which
                        // leaves the outer section to the outer handler.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.instance.create(loader.a, arrayOf(fetchFonts), 0)
                        val buffer = FontFileMapper.map(loader.a, fetchFonts.uri)
                        // A missing typeface or an unmapped font file fails the whole load.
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
                    // Delivery happens under the lock on d. b() is called on both the success and
                    // the failure path.
                    synchronized(loader.d) {
                        loader.h?.b(metadataRepo)
                    }
                    loader.b()
                } catch (th2: Throwable) {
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
            17 -> {
                (target as ActionCallback).invoke()
                return
            }
            18 -> {
                (target as OOHModeCheckTask).taskComplete()
                return
            }
            19 -> {
                (target as AcquireNetworkTask).taskError(Exception("Failed to acquire network."))
                return
            }
            20 -> {
                (target as BrowseRowsFragment).run {
                    if (trimExtraRows) {
                        // Drop the rows added beyond the base row count.
                        val extraCount = rowsAdapter.c.size - baseRowCount
                        if (extraCount > 0) {
                            val adapter = rowsAdapter
                            val items = adapter.c
                            val removeCount = Math.min(extraCount, items.size - baseRowCount)
                            if (removeCount > 0) {
                                var index = 0
                                while (index < removeCount) {
                                    items.removeAt(baseRowCount)
                                    index++
                                }
                                adapter.c(baseRowCount, removeCount)
                            }
                        }
                    } else {
                        rowsAdapter.i()
                    }
                }
                return
            }
            21 -> {
                (target as PlayerInfoOverlay).run {
                    refresh()
                    // In mode 1 the label is shown and its text is announced after 1000 ms. The
                    // label itself is excluded from accessibility, so the announcement is the only
                    // spoken form.
                    if (stateTracker.getMode() == 1) {
                        statusLabel.visibility = View.VISIBLE
                        statusLabel.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        AppManager.uiServices.getAccessibilityAnnouncer().announceDelayed(1000L, statusLabel.text.toString())
                    } else {
                        statusLabel.visibility = View.GONE
                    }
                }
                return
            }
            22 -> {
                (target as com.journeyapps.barcodescanner.a_2).run {
                    Log.d("a", "Finishing due to inactivity")
                    this.a.finish()
                }
                return
            }
            23 -> {
                (target as HomeRowsFragment).run {
                    // Only the row at index 2 is touched, and only if its view holder is present.
                    val rowViewHolder = rowsFragment.t0(2) as ContentRowPresenter.ViewHolder?
                    if (rowViewHolder != null) {
                        rowViewHolder.p.setSelectedPosition(0)
                    }
                }
                return
            }
            else -> {
                (target as OverlayController).overlayView?.let {
                    // Every kind not matched above ends here. The overlay is shown only if its
                    // view exists.
                    it.visibility = View.VISIBLE
                    return
                }
                return
            }
        }
    }
}
