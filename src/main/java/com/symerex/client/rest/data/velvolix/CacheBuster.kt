package com.symerex.client.rest.data.velvolix

/**
 * The backend's cache-busting instruction: which client caches to flush (all of them, the guide's,
 * the tokens) and the time it was issued, which the client stores as its last busted timestamp.
 */
data class CacheBuster(
    var timestamp: Long? = null,
    var cacheFlush: Boolean? = null,
    var epgFlush: Boolean? = null,
    var tokensFlush: Boolean? = null
)
