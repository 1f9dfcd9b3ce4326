package app.dispatch

import app.eas.AlertInfo
import app.eas.EasAlertManager
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Kind 5 (the only kind its callers use) shows an emergency alert: the merged ResponseTransformer's
 * kind 5 logs the alert event and, unless an alert is up already, a new alert fragment is handed
 * the AlertInfo and pushed by the alert manager's presenter when the result is subscribed.
 */
class CompletableMapper(val manager: EasAlertManager, val kind: Int) : Function<Any, CompletableSource> {

    override fun apply(info: Any): CompletableSource =
        ResponseTransformer(manager, kind).apply(info as AlertInfo) as CompletableSource
}
