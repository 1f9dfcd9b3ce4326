package app.velvolix

import io.reactivex.rxjava3.functions.Consumer

/** A Consumer that acts on target according to kind. */
class MultiConsumer(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            // The result of a cache-buster poll: whether an instruction was applied.
            0 -> (target as CacheBusterHandler).logger.debug("Cache Polling: cache buster applied: {}", value as Boolean)
        }
    }
}
