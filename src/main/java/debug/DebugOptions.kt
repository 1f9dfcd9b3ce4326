package debug

import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Toast
import com.symerex.client.connect.core.AppManager

/** Developer switches, offered only in debuggable builds and kept in the default preferences. */
object DebugOptions {

    /** A developer switch; its value is null until it has been set. */
    class Toggle(val key: String) {
        fun isAvailable(): Boolean = (AppManager.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        fun getValue(): Boolean? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(AppManager.context)
            return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
        }
    }

    /** Forces live playback onto the channel's fallback stream. */
    @JvmField
    val fallbackToggle = Toggle("debug_force_fallback_stream")

    /** Shows a short message on the main thread. */
    @JvmStatic
    fun showMessage(resId: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(AppManager.context, resId, Toast.LENGTH_SHORT).show() }
    }
}
