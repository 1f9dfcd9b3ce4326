package com.symerex.client.connect.core.util.tinydancer

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

/**
 * Puts the debug frame-rate meter on screen: [show] adds a small text view to a container, which
 * [TinyDancerService] keeps showing the frames drawn per second once it is started.
 */
class TinyDancerBuilder private constructor() {

    /** Adds the meter to [container] (on top of its other children). */
    fun show(container: ViewGroup) {
        val meter = TextView(container.context)
        meter.setTextColor(Color.GREEN)
        meter.setBackgroundColor(Color.argb(160, 0, 0, 0))
        meter.text = "-- fps"
        container.addView(meter, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        TinyDancerService.addMeter(meter)
    }

    companion object {
        @JvmStatic
        fun create(): TinyDancerBuilder = TinyDancerBuilder()
    }
}
