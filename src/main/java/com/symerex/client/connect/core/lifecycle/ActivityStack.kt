package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The app's activities that are created and not yet destroyed, oldest first, held weakly.
 * [AppLifecycle] keeps it from the activity callbacks; [finishAll] closes them all, as the app
 * does when it shuts down after a fatal error.
 */
class ActivityStack {

    private val activities = ArrayList<WeakReference<Activity>>()

    @Synchronized
    fun add(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    @Synchronized
    fun remove(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    /** Finishes every open activity, the newest first, and forgets them. */
    fun finishAll() {
        val open = synchronized(this) {
            val list = activities.mapNotNull { it.get() }
            activities.clear()
            list
        }
        for (activity in open.asReversed()) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
