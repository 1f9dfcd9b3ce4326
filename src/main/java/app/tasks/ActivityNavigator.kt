package app.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.symerex.client.connect.core.log.Logger2

/**
 * Opens the app's screens by their module path: a deep link URL (a base URL, a screen's path and
 * a query such as "?isDeepLink=false") that the app's own activities are declared to handle; the
 * opened activity reads the path back from its intent's data. Also starts other apps by package.
 */
object ActivityNavigator {
    private const val TAG = "ActivityNavigator"

    /** Opens the screen at [path] from [context]. */
    @JvmStatic
    fun navigate(context: Context?, path: String?) {
        navigate(context, path, null, 0, null)
    }

    /**
     * Opens the screen at [path] from [context]: [intent] (a new one when null) gets the path as
     * its data, the app as its package and each of [flags]. A non-zero [requestCode] starts it for
     * a result when [context] is an activity. Without a context nothing is opened.
     */
    @JvmStatic
    fun navigate(context: Context?, path: String?, flags: IntArray?, requestCode: Int, intent: Intent?) {
        if (context == null) {
            return
        }
        val target = intent ?: Intent()
        target.action = Intent.ACTION_VIEW
        target.data = Uri.parse(path)
        target.setPackage(context.packageName)
        if (flags != null) {
            for (flag in flags) {
                target.addFlags(flag)
            }
        }
        if (context !is Activity) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        Logger2.getInstance().debug(TAG, "Opening {}", path)
        if (requestCode != 0 && context is Activity) {
            context.startActivityForResult(target, requestCode)
        } else {
            context.startActivity(target)
        }
    }

    /** Same as [navigate]. */
    @JvmStatic
    fun launch(context: Context?, path: String?, flags: IntArray?, requestCode: Int, intent: Intent?) {
        navigate(context, path, flags, requestCode, intent)
    }

    /** Same as [navigate]. */
    @JvmStatic
    fun startActivity(context: Context?, path: String?, flags: IntArray?, requestCode: Int, intent: Intent?) {
        navigate(context, path, flags, requestCode, intent)
    }

    /** Same as [navigate]. */
    @JvmStatic
    fun openUrlWithIntent(context: Context?, url: String?, flags: IntArray?, requestCode: Int, intent: Intent?) {
        navigate(context, url, flags, requestCode, intent)
    }

    /** Same as [navigate]. */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        navigate(context, url)
    }

    /** Same as [navigate]. */
    @JvmStatic
    fun openWebPage(context: Context?, url: String?) {
        navigate(context, url)
    }

    /**
     * Starts the app [packageName] at its launcher screen. Logged and skipped when no such app is
     * installed.
     */
    @JvmStatic
    fun launchApp(context: Context?, packageName: String?) {
        if (context == null || packageName == null) {
            return
        }
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            Logger2.getInstance().warn(TAG, "No app to launch for {}", packageName)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
