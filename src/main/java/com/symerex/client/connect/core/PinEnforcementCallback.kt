package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.PreferencesManager
import io.reactivex.rxjava3.core.Single

/**
 * The Do-Not-Sell settings of DnsFragment: whether the viewer has opted out of the sale of their
 * data, kept as a flag in the general preferences. Errors in updating it are reported to the log.
 */
class PinEnforcementCallback(private val preferencesManager: PreferencesManager) : ErrorReporter {

    /** Whether the opt-out is on; false until the viewer has turned it on. */
    fun loadDnsStatus(): Single<Boolean> =
        Single.fromCallable { preferencesManager.preferences.getBoolean(KEY_DO_NOT_SELL, false) }

    /** Turns the opt-out over: on when it was off, off when it was on. */
    fun updateDnsStatus() {
        val preferences = preferencesManager.preferences
        val optedOut = preferences.getBoolean(KEY_DO_NOT_SELL, false)
        preferences.edit().putBoolean(KEY_DO_NOT_SELL, !optedOut).apply()
    }

    override fun report(error: Throwable) {
        Logger2.getInstance().error(TAG, "Do Not Sell update failed: ${error.message}")
    }

    companion object {
        private const val TAG = "DnsSettings"
        private const val KEY_DO_NOT_SELL = "do_not_sell_opt_out"
    }
}
