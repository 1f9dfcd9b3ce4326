package com.symerex.client.connect.core.util.tinydancer

import android.content.Context
import android.view.Choreographer
import android.view.View
import android.widget.TextView
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The debug frame-rate meter's measurement: it counts the frames that the main thread's
 * Choreographer draws and, once a second, shows the rate in every meter that
 * [TinyDancerBuilder.show] put on screen. It runs from [start] for the rest of the process.
 */
object TinyDancerService : Choreographer.FrameCallback {

    private val meters = CopyOnWriteArrayList<TextView>()
    private var running = false
    private var windowStartNanos = 0L
    private var frames = 0

    /** Starts counting frames (on the main thread); a second call changes nothing. */
    @JvmStatic
    fun start(context: Context?) {
        if (running) {
            return
        }
        running = true
        windowStartNanos = 0L
        frames = 0
        Choreographer.getInstance().postFrameCallback(this)
    }

    /** Shows the rate in [meter] from the next second on, while it is attached to a window. */
    fun addMeter(meter: TextView) {
        meters.add(meter)
        meter.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                meters.addIfAbsent(meter)
            }

            override fun onViewDetachedFromWindow(v: View) {
                meters.remove(meter)
            }
        })
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (windowStartNanos == 0L) {
            windowStartNanos = frameTimeNanos
        } else {
            frames++
            val elapsed = frameTimeNanos - windowStartNanos
            if (elapsed >= TimeUnit.SECONDS.toNanos(1)) {
                val fps = frames * TimeUnit.SECONDS.toNanos(1).toDouble() / elapsed
                val text = String.format("%.1f fps", fps)
                for (meter in meters) {
                    meter.text = text
                }
                windowStartNanos = frameTimeNanos
                frames = 0
            }
        }
        Choreographer.getInstance().postFrameCallback(this)
    }
}
