/*
 * A debug panel that, once started, re-reads JVM memory, thread count and the current playback
 * period from Logger2 every two seconds and writes them into four text views. Ad tracking treats
 * any period id starting with "ad-" as an ad. The ad counter, last ad id and last ad time live in
 * the companion object, so all instances share them and they outlive any one view.
 * startStatsUpdates must be called to begin ticking. Detaching disposes the ticker, and
 * reattaching restarts it only if it was disposed.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.mediaInfo
import com.symerex.client.connect.core.util.MemoryStats
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import schedulers.SchedulerProvider
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * This overlay simply displays some useful text on the right side
 * of the screen
 */
class DebugOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Bound once in init from the inflated layout; refreshStats replaces their text on every tick.
     */
    private val memoryText: TextView
    private val threadText: TextView
    private val periodText: TextView
    private val adStatusText: TextView
    /**
     * Null until startStatsUpdates first runs; onAttachedToWindow restarts updates only when this
     * is non-null and disposed.
     */
    private var tickerSubscription: Disposable? = null
    private val rootView: View
    // last ad start time, or "N/A" if no ad was seen yet
    private val lastAdTime: String
        /**
         * Any value <= 0, including the -1 sentinel, reads as no ad seen yet.
         */
        private get() =
            if (lastAdTimeMillis <= 0) {
                "N/A"
            } else TimeUtils.format(lastAdTimeMillis, "H:mma MM/dd/yy")

    fun refreshStats() {
        // memory values in MB
        val runtime = Runtime.getRuntime()
        // Integer division by 1048576 bytes per MB truncates, e.g. 157,286,400 bytes used gives
        // 150 MB.
        val usedMem = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxMem = runtime.maxMemory() / 1048576L
        // Free is headroom against maxMemory rather than Runtime.freeMemory(), e.g. max 512 MB and
        // used 150 MB gives 362 MB.
        val freeMem = maxMem - usedMem
        val activeThreads = Thread.activeCount()
        MemoryStats(activeThreads, usedMem, maxMem, freeMem)

        // One builder is reused for each view, cleared with setLength(0) before each new text.
        val update = StringBuilder()
        update.append("Free mem: $freeMem MB")
        memoryText.text = update.toString()
        update.setLength(0)
        update.append("Threads: $activeThreads")
        threadText.text = update.toString()

        // session timer stuff
        update.setLength(0)
        // An ad is counted only when the id is non-null, starts with "ad-" and differs from the
        // last ad id, so ticks reading "ad-1", "ad-1", "content", "ad-1", "ad-2" count 2.
        if (lastAdPeriodId != Logger2.getInstance().mediaInfo.periodId && Logger2.getInstance().mediaInfo.periodId != null) {
            if (Logger2.getInstance().mediaInfo.periodId?.startsWith("ad-") == true) {
                adCount += 1
                lastAdPeriodId = Logger2.getInstance().mediaInfo.periodId
                lastAdTimeMillis = System.currentTimeMillis()
            }
        }
        // Parsed as epoch seconds, so a null or non-numeric value gives a duration of 0.
        val playbackStartTime = Logger2.getInstance().mediaStats.MediaStartedTimestamp
        // playback start time is in seconds
        val playbackSessionDurationInSec = playbackStartTime?.toLongOrNull()?.let {
            // For example, now 1,000,100 s and start 1,000,000 s gives 100 s.
            System.currentTimeMillis() / 1000 - it
        } ?: 0L
        update.appendLine("Current Period: ${Logger2.getInstance().mediaInfo.periodId}")
        update.appendLine("Ad Count: $adCount")
        update.appendLine("Last Ad Time: $lastAdTime")
        update.append("Playback Session Duration: ${playbackSessionDurationInSec}s")
        periodText.text = update.toString()
        // This is checked afresh on each tick and does not depend on whether the ad was counted
        // above.
        if (Logger2.getInstance().mediaInfo.periodId?.startsWith("ad-") == true) {
            setBackgroundColor(Color.parseColor("#55FF0000"))
            adStatusText.text = "Hamonic Ad is Playing!!" + "\nTo hide press: ↑↑↓↓→→←←"
        } else {
            setBackgroundColor(Color.parseColor("#55FFFFFF"))
            adStatusText.text = "No Hamonic Ad Playing Now" + "\nTo hide press: ↑↑↓↓→→←←"
        }
    }

    /**
     * Any earlier ticker is disposed first, so repeated calls leave a single subscription. The
     * interval fires at once, then every 2 s, on the UI scheduler because refreshStats touches
     * views.
     */
    fun startStatsUpdates() {
        if (tickerSubscription != null) {
            tickerSubscription!!.dispose()
        }
        tickerSubscription = Observable.interval(
            0,
            2,
            TimeUnit.SECONDS,
            SchedulerProvider.uiScheduler()
        ).subscribe(Consumer<Long> { refreshStats() })
    }

    /**
     * If updates were never started the subscription is null, and the overlay stays idle.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (tickerSubscription?.isDisposed == true) {
            startStatsUpdates()
        }
    }

    /**
     * The ticker is disposed before the view leaves the window, so no refresh runs while detached.
     */
    override fun onDetachedFromWindow() {
        tickerSubscription?.dispose()
        super.onDetachedFromWindow()
    }

    companion object {
        var instance: DebugOverlay? = null
        var lastAdPeriodId: String? = null
        var adCount = 0
        /**
         * The getter lastAdTime treats this sentinel as unset.
         */
        var lastAdTimeMillis: Long = -1 // -1 == not set
    }

    init {
        // With this as the root, the layout's children attach to the overlay, and the returned
        // view is the overlay itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.overlay_debug, this)
        setBackgroundColor(Color.parseColor("#55FFFFFF"))
        // Not focusable, so it never takes focus while shown.
        isFocusable = false
        this.gravity = Gravity.END
        memoryText = rootView.findViewById(R.id.debug_overlay_memory)
        threadText = rootView.findViewById(R.id.debug_overlay_threads)
        periodText = rootView.findViewById(R.id.debug_overlay_consent)
        adStatusText = rootView.findViewById(R.id.debug_overlay_ad)
        // Placeholder text until the first tick fills in the ad status.
        adStatusText.text = "To hide press: ↑↑↓↓→→←←"
    }
}
