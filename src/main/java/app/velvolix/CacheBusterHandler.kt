/*
 * Applies a server-sent CacheBuster by clearing local caches and storing timestamps in
 * preferences. processCacheBuster is the entry point. A full cacheFlush clears images, EPG data
 * and tokens, then restarts the app and ignores the other flags. Otherwise, the EPG and token
 * flags are applied independently. Timestamps are written only when the buster carries one, so a
 * buster without a timestamp still clears caches but records nothing.
 */
package app.velvolix

import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.cachebusting.CacheBusterEvent
import com.symerex.client.connect.core.log.event.cachebusting.CacheBusterInfo
import com.symerex.client.rest.data.velvolix.CacheBuster
import java.util.Collections
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Applies cache-busting instructions: clears image, EPG and token caches and records the
 * timestamp of the last cache bust.
 */
class CacheBusterHandler {
    val logger: Logger = LoggerFactory.getLogger(CacheBusterHandler::class.java)
    val preferences = AppManager.appDependencies.getPreferencesManager()
    var listenerPrimary: Disposable? = null
    var listenerSecondary: Disposable? = null
    /**
     * Persists the flush time, then empties the EPG repository's data, listings, cache and guide
     * store.
     */
    fun flushEpgCache(newFlushTs: Long) {
        preferences.editor.putLong(
            "epg_cache_flush_timestamp",
            newFlushTs
        ).commit()
        val epgRepository = AppManager.appDependencies.epgRepository
        epgRepository.clearData()
        epgRepository.updateListings(Collections.emptyList())
        epgRepository.cache.clear()
        epgRepository.guideStore().reset()
    }

    fun saveLastBustedTimestamp(cacheBuster: CacheBuster) {
        // A null timestamp makes this a no-op. Otherwise the time is stored and an event is logged
        // with diagnostic code NA and honouring set to true.
        cacheBuster.timestamp?.let {
            preferences.editor.putLong(
                "last_cache_busted_timestamp",
                it.toLong()
            ).commit()
            logCacheBusterEvent(
                cacheBuster.toString(),
                "NA",
                "true"
            )
        }
    }

    fun processCacheBuster(cacheBuster: CacheBuster) {
        // A full flush returns early, so epgFlush and tokensFlush are never examined in this case.
        if (cacheBuster.cacheFlush == true) {
            // Clear image caches
            Fresco.getImagePipeline().clearCaches()
            // Flush EPG cache
            cacheBuster.timestamp?.let {
                flushEpgCache(it.toLong())
            }
            AppManager.appDependencies.getAuthController().clearTokens()
            // The bust time is saved before restartApp, so it is persisted before the app
            // restarts.
            saveLastBustedTimestamp(cacheBuster)
            AppManager.lifecycle.restartApp()
            return
        }
        // Independent of tokensFlush; both flushes can apply in a single call.
        if (cacheBuster.epgFlush == true) {
            // Flush EPG cache
            cacheBuster.timestamp?.let {
                flushEpgCache(it.toLong())
            }
        }

        // Clearing tokens also restarts the app; in every non-full-flush path the bust timestamp
        // is saved.
        if (cacheBuster.tokensFlush == true) {
            AppManager.appDependencies.getAuthController().clearTokens()
            saveLastBustedTimestamp(cacheBuster)
            AppManager.lifecycle.restartApp()
        } else {
            saveLastBustedTimestamp(cacheBuster)
        }
    }

    companion object {
        /**
         * Static for Java callers. Builds a CacheBusterInfo tagged with the current screen name
         * and logs it as a CacheBusterEvent.
         */
        @JvmStatic
        fun logCacheBusterEvent(
            cacheBuster: String,
            diag: String,
            honouring: String
        ) {
            val info = CacheBusterInfo().apply {
                screenName = Logger2.getInstance().screenInfo.ScreenName
                jsonString = cacheBuster
                diagnosticCode = diag
                this.honouring = honouring
            }
            Logger2.getInstance().logEvent(CacheBusterEvent(info))
        }
    }
}
