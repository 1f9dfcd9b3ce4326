package com.symerex.client.connect.core.ui

/**
 * Callback that ignores the network logo load result.
 */
internal object NetworkLogoLoadCallback : (Boolean) -> Unit {
    /**
     * Success and failure are handled the same way: nothing happens.
     */
    override fun invoke(loaded: Boolean) {
    }
}
