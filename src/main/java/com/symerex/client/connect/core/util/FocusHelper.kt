package com.symerex.client.connect.core.util

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.util.TimeUtils
import java.util.Locale

/**
 * Focus and display helpers for the screens: moving the (accessibility) focus to a view, and the
 * app's locale with the time texts formatted in it.
 */
object FocusHelper {

    /**
     * Gives the view focus and the accessibility focus too, so a screen reader reads it out
     * (a text view that takes no input focus still gets the accessibility focus).
     */
    @JvmStatic
    fun requestFocus(view: View) {
        view.requestFocus()
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    /** The locale the app's texts follow. */
    @JvmStatic
    fun locale(): Locale = AppManager.localeManager.getLocale()

    /** Same as [locale]. */
    @JvmStatic
    fun get(): Locale = locale()

    /** "start - end" as hours and minutes ("9:30 - 10:00"); both times in milliseconds. */
    @JvmStatic
    fun getStartEndTimeInFormatHMM(startMillis: Long, endMillis: Long): String =
        TimeUtils.formatTimeRange(startMillis, endMillis, 0, "h:mm", locale())

    /**
     * The time from start to end (both in milliseconds) in whole minutes: "1h 30m", "45m"; hours
     * are shown only when there is at least one.
     */
    @JvmStatic
    fun formatDuration(endMillis: Long, startMillis: Long): String {
        val minutes = (endMillis - startMillis) / 60000L
        val hours = minutes / 60L
        return if (hours > 0L) "${hours}h ${minutes % 60L}m" else "${minutes}m"
    }
}
