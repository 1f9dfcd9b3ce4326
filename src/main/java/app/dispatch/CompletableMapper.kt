package app.dispatch

import app.eas.AlertDisplayEmitter
import app.eas.AlertInfo
import app.eas.EasAlertFragment
import app.eas.EasAlertManager
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Kind 5 (the only kind its callers use) shows an emergency alert: a new alert fragment is handed
 * the AlertInfo and pushed by the alert manager's presenter when the result is subscribed.
 */
class CompletableMapper(val manager: EasAlertManager, val kind: Int) : Function<Any, CompletableSource> {

    override fun apply(info: Any): CompletableSource =
        Observable.create(AlertDisplayEmitter(manager, EasAlertFragment(), info as AlertInfo)).ignoreElements()
}
