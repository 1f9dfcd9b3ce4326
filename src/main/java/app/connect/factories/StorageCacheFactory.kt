/*
 * Builds storage objects by type from one provider: a Context for the recording database and the
 * HTTP cache, and a PreferencesManager for PcdPreferences.
 */
package app.connect.factories

import android.content.Context
import com.symerex.client.connect.core.pcd.PcdPreferences
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.MyObjectBox
import recordingdb.RecordingDatabase
import java.io.File
import javax.inject.Provider

class StorageCacheFactory : Provider<Any> {
    val type : Int
    val provider: Provider<*>

    constructor(module: Any?, provider: Provider<*>, type: Int) {
        this.type = type
        this.provider = provider
    }
    /**
     * type 0 builds a RecordingDatabase over a store named "recordings", 1 an okhttp3.c_2 over
     * "symerex_http_cache" in the cache dir, and any other value PcdPreferences.
     */
    override fun get(): Any {
        var value: Any
        when (type) {

            0 -> {
                val context = provider.get() as Context
                // Every type-0 get() builds a new store and a new RecordingDatabase; nothing here
                // caches them.
                val builder = MyObjectBox.builder()
                builder.name("recordings")
                builder.androidContext(context)
                val store = builder.build()
                value = RecordingDatabase(store)
            }
            1 -> {
                val context = provider.get() as Context
                // The cache lives in the app's cache directory with a maximum of 10L * 1024 * 1024
                // = 10,485,760 bytes (10 MiB).
                value = okhttp3.Cache(File(context.getCacheDir(), "symerex_http_cache"), 10L * 1024 * 1024)
            }
            else -> {
                // Every type other than 0 or 1 reaches this branch, where provider must yield a
                // PreferencesManager rather than a Context.
                value = PcdPreferences(provider.get() as PreferencesManager)
            }
        }
        return value
    }
}
