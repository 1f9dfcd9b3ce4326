package com.symerex.client.connect.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * What the device has switched on that changes how screens behave, reached through
 * [AppManager.features].
 */
class Features {
    private val accessibility = Accessibility()

    fun getAccessibility(): Accessibility = accessibility

    /**
     * Whether the viewer may move the TV player's seek bar (the player lets the viewer seek when
     * the bar has focus): on unless the client configuration's "seeking_enabled" flag turns it off.
     */
    fun isSeekingEnabled(): Boolean {
        val config = AppManager.clientConfig
        return !config.hasKey("seeking_enabled") || config.isEnabled("seeking_enabled")
    }

    /** The system's accessibility state. */
    class Accessibility {
        /** True while an accessibility service (such as a screen reader) is on. */
        fun isEnabled(): Boolean =
            (AppManager.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

        /** Has the screen reader speak text; nothing is sent while accessibility is off. */
        fun announce(text: CharSequence?) {
            val manager = AppManager.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (!manager.isEnabled) return
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(text)
            manager.sendAccessibilityEvent(event)
        }

        /** Has the screen reader speak text after delayMs milliseconds, as [announce] does. */
        fun announceDelayed(delayMs: Long, text: CharSequence?) {
            Handler(Looper.getMainLooper()).postDelayed({ announce(text) }, delayMs)
        }
    }
}
