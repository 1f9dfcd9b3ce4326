package com.symerex.client.connect.tv.hpt.model

/**
 * The outcome of the last ad load: its [resultState] and the time (ms since the epoch) until which
 * the loaded carousel data may be shown again without a new load; 0 when it may not.
 */
class AdState(var cacheExpiry: Long = 0) {
    var resultState: AdResultState = AdResultState.NOT_LOADED
}
