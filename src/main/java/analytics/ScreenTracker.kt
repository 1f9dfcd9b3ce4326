package analytics

import com.symerex.client.connect.core.log.Logger2

/**
 * Reports which screen the user is on: each call is one view of the named screen. Screens call it
 * when they show (or show again, as after a dialog over them closes); a screen without a name is
 * not reported.
 */
object ScreenTracker {
    private const val TAG = "ScreenTracker"

    @JvmStatic
    fun trackScreen(screenName: String?) {
        if (screenName.isNullOrEmpty()) {
            return
        }
        Logger2.getInstance().info(TAG, "Screen viewed: {}", screenName)
        // The screen the user is on now, as the screens read it back (Logger2's screen info).
        Logger2.getInstance().screenInfo.updateScreenName(screenName)
    }

    /** Same as [trackScreen]. */
    @JvmStatic
    fun track(screenName: String?) = trackScreen(screenName)
}
