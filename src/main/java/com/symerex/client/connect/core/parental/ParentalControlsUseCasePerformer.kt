/*
 * Drives parental-control PIN flows between a view and a checker model. Each public method asks
 * the model to check a PIN through fetchAuthToken, or to disable controls, then observes the
 * result on the Android main thread and turns it into view calls and logged events. Toggle flows
 * go through performTogglePin, which chains the PIN check into performUpdateAuthSession and uses
 * the pending flag to ignore a second toggle while one is running. Errors pass through logError
 * and reportError, which single out the AM-110 error code as an authentication error. Both
 * viewInterface and model must be assigned before any method runs.
 */
package com.symerex.client.connect.core.parental

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.rest.MobiErrorException
import app.dispatch.TaggedRunnable
import app.badge.TaskRunnable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import app.rx.schedulers.Schedulers

class ParentalControlsUseCasePerformer {
    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewInterface: ParentalControlsView
    lateinit var model: ParentalControlChecker

    // true while a PIN toggle request is in flight
    var pending = false

    private fun reportError(e: Throwable) {
        // Only MobiErrorException carries an error code, so any other throwable goes straight to
        // the view's generic error display and no ErrorEvent is logged.
        if (e !is MobiErrorException) {
            viewInterface.showError(e)
            return
        }

        val dictionary = AppManager.clientDictionary
        val errorCode = e.errorCode
        // The comparison ignores case, so "am-110" also matches. This is the only code shown as an
        // authentication error, and its event passes the code a second time as an extra argument.
        if (errorCode.equals("AM-110", ignoreCase = true)) {
            viewInterface.showAuthenticationError()
            Logger2.instance().log(ErrorEvent(errorCode, dictionary.text(R.string.error_authentication_whoops), "Authentication Error", errorCode, Logger2.instance().contentInfo))
        } else {
            viewInterface.showError(e)
            Logger2.instance().log(ErrorEvent(errorCode, dictionary.text(R.string.error_connecting_network_whoops), "System Error", Logger2.instance().contentInfo))
        }
    }

    /**
     * Writes only to the log and leaves the view alone, so callers pair it with reportError.
     */
    private fun logError(e: Throwable) {
        if (e is MobiErrorException) {
            Logger2.instance().error("ParentalControlsUseCasePerformer", "Error while " + "performsTogglePin. Error details: " + e.errorDetail + " Error code: " + e.errorCode)
        } else {
            Logger2.instance().error("ParentalControlsUseCasePerformer", "Error while " + "performsTogglePin. " + e.localizedMessage)
        }
    }

    private fun logPinEntered(successful: Boolean, action: String) {
        val event = PinEnteredEvent(action, successful)
        Logger2.instance().log(event)
    }

    private fun performTogglePin(pin: String, successCallback: Action, onError: (Throwable) -> Unit, logEventOnSuccess: () -> Unit): Disposable {
        // Set before the request starts, so performsTogglePin and performsTogglePinWithRetry
        // return early while this one runs. The error handlers shown here clear it again.
        pending = true
        viewInterface.showProgress()
        // The Boolean from the PIN check is passed to performUpdateAuthSession, so the session
        // update runs once the check emits, even when that value is false.
        return model.fetchAuthToken(pin)
                .flatMapCompletable { result: Boolean ->
                    model.performUpdateAuthSession(result)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread because of observeOn. This class does not hide the
                    // progress indicator on this path.
                    TaskRunnable(this, logEventOnSuccess, successCallback).run()
                }, onError)
    }

    fun verifyPin(pin: String): Disposable {
        viewInterface.showProgress()
        return model.fetchAuthToken(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ b: Boolean? ->
                    viewInterface.hideProgress()
                    // Compared with true because b is nullable. A false or null result only hides
                    // the progress indicator and shows nothing more.
                    if (b == true) {
                        Logger2.instance().log(PinEnteredEvent("change pin", true))
                        viewInterface.onPinChanged()
                    }
                }, { t: Throwable ->
                    logError(t)
                    viewInterface.hideProgress()
                    reportError(t)
                })
    }

    /** Checks [pin] and runs [action] when it is right (as [checkPinAndContinue]). */
    fun validatePin(pin: String, action: Action): Disposable = checkPinAndContinue(pin, action)

    /**
     * Unlike the toggle flows, this shows no progress and does not set pending. The check is
     * subscribed on the io scheduler and its result is delivered on the main thread.
     */
    fun checkPinAndContinue(pin: String, pinEntrySuccessCallback: Action): Disposable {
        return model.fetchAuthToken(pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        logPinEntered(true, "open deeplink content")
                        pinEntrySuccessCallback.run()
                    } else {
                        // A wrong PIN is logged as a failed entry and the user is asked to retry,
                        // while a thrown error shows that error instead.
                        logPinEntered(false, "open deeplink content")
                        viewInterface.showRetryPrompt()
                    }
                }, {
                    logPinEntered(false, "open deeplink content")
                    viewInterface.showError(it)
                })
    }

    fun performsTogglePin(pin: String, togglePinCallback: Action): Disposable? {
        // Returns null instead of a Disposable when a toggle is already running, so callers must
        // handle null.
        if (pending) {
            return null
        }

        return performTogglePin(pin, togglePinCallback, onError = {
            pending = false
            logPinEntered(false, "toggle parental control")
            logError(it)
            viewInterface.hideProgress()
            reportError(it)
        }, logEventOnSuccess = {
            logPinEntered(true, "toggle parental control")
        })
    }

    fun performsTogglePinWithRetry(pin: String, togglePinCallback: Action, failureCallback: (t: Throwable) -> Unit) {
        if (pending) return

        performTogglePin(pin, togglePinCallback, onError = {
            pending = false
            logPinEntered(false, "disable parental controls when challenged for playback")
            logError(it)
            viewInterface.hideProgress()
            if (it is MobiErrorException && it.errorCode.equals("AM-110", ignoreCase = true)) {
                reportError(it)
            } else {
                failureCallback(it)
            }
        }, logEventOnSuccess = {
            logPinEntered(true, "disable parental controls when challenged for playback")
        })
    }

    /**
     * Disable parental controls.
     * @param pin The PIN handed to the model when disabling the parental controls.
     */
    fun disableParentalControls(pin: String?): Disposable {
        viewInterface.showProgress()

        // Copying model into a local makes the deferred lambda use the model present at call time,
        // even if the property is reassigned before subscription.
        val parentalModel = model
        // defer holds off the call to checkAndDisableParentalControls until subscription, so the
        // call runs on the io scheduler rather than on the calling thread.
        return Completable.defer { parentalModel.checkAndDisableParentalControls(pin) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewInterface.hideProgress()
                    viewInterface.onPinCleared()
                }, {
                    // Logged as a warning here rather than through logError, then reported the
                    // same way as the other flows.
                    Logger2.instance().warn("ParentalControlsUseCasePerformer", "Error while updateParentalControl " + it.localizedMessage)
                    viewInterface.hideProgress()
                    reportError(it)
                })
    }

    companion object {
        /**
         * A failed PIN change or update of [performer] (its callbacks' error branch, after the
         * progress is hidden): the error is logged and shown as [reportError] shows it.
         */
        @JvmStatic
        fun handleError(performer: ParentalControlsUseCasePerformer, e: Throwable) {
            // Keeps the same order as the private error paths: log first, then tell the view.
            performer.logError(e)
            performer.reportError(e)
        }
    }
}
