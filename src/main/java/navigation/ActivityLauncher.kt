package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts an app screen (an activity class) from any context.
 */
object ActivityLauncher {

    /**
     * Starts [screen] with [intent] (its extras kept) and each of [flags] added. With a
     * [requestCode] of 0 or more and an activity as [context], the screen is started for a result;
     * otherwise (as with -1) it is just started. A context that is not an activity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires there.
     */
    @JvmStatic
    fun launch(context: Context, screen: Class<*>, flags: IntArray, requestCode: Int, intent: Intent) {
        intent.setClass(context, screen)
        for (flag in flags) {
            intent.addFlags(flag)
        }
        if (context is Activity) {
            if (requestCode >= 0) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
