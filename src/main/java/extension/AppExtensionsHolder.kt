package extension

import android.content.Context
import com.symerex.client.connect.core.extensions.AppExtension

/** Holds the app's extension; by default one that does nothing at each lifecycle step. */
object AppExtensionsHolder {
    @JvmStatic
    var defaultExtension: AppExtension = object : AppExtension {
        override fun initialize(context: Context) {}
        override fun start(context: Context) {}
        override fun stop(context: Context) {}
        override fun release(context: Context) {}
    }
}
