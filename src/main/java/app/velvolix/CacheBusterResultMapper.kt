package app.velvolix

import com.symerex.client.rest.data.velvolix.CacheBuster
import io.reactivex.rxjava3.functions.Function

/**
 * Applies a cache-buster instruction through [owner] when it is newer than the last one applied
 * (its timestamp is after the stored "last_cache_busted_timestamp"); answers whether it was applied.
 * An older or repeated instruction is only logged, as not honoured. [position] is the poll's
 * position, as the trigger was given it.
 */
class CacheBusterResultMapper(@JvmField val owner: CacheBusterHandler, @JvmField val position: Int) :
    Function<CacheBuster, Boolean> {

    override fun apply(cacheBuster: CacheBuster): Boolean {
        val timestamp = cacheBuster.timestamp ?: return false
        val lastBusted = owner.preferences.preferences.getLong("last_cache_busted_timestamp", 0L)
        if (timestamp <= lastBusted) {
            CacheBusterHandler.logCacheBusterEvent(cacheBuster.toString(), "NA", "false")
            return false
        }
        owner.processCacheBuster(cacheBuster)
        return true
    }
}
