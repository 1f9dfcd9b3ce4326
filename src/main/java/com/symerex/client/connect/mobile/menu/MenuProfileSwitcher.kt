/*
 * Switches the active profile on the IO scheduler and handles the result on the Android main
 * thread. On success it updates the stored profile state and hands the new profile to the menu
 * layout; on failure it shows an error alert. Each call to switchProfile first cancels the
 * previous subscription. The disposable field keeps the current subscription so the next call can
 * cancel it. If menuLayout is null, nothing reaches the screen, but the success-path profile
 * bookkeeping still runs.
 */
package com.symerex.client.connect.mobile.menu

import android.app.Activity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.velvolix.TaskDispatcher
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.Profile
import schedulers.AppSchedulers
import app.loginalert.ErrorListener
import app.account.migration.ErrorCodeBuilder
import app.tasks2.MultiEventTask

/**
 * Switches the active profile and reports the outcome to the menu layout.
 */
class MenuProfileSwitcher(val profileManager: ProfileManager,
                          private val schedulers: AppSchedulers, val loginController: LoginController) {
    /**
     * Both callbacks cast this dispatcher's target to MenuLayout, so any other target type throws
     * ClassCastException.
     */
    var menuLayout: TaskDispatcher? = null
    var disposable: Disposable? = null

    fun switchProfile(profileId: String) {
        // Disposing first means a repeated tap cancels the pending switch, so only the latest
        // request's callbacks run.
        disposable?.dispose()
        disposable = null
        profileManager.switchActiveProfileSingle(profileId).subscribeOn(schedulers.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: SingleObserver<Profile> {
            override fun onSubscribe(d: Disposable) {
                // Keeps the handle so the next switchProfile call can cancel this request; it is
                // not reset after completion.
                disposable = d
            }

            override fun onSuccess(profile: Profile) {
                // Runs whether or not a menu layout is attached: the stored last profile is
                // cleared, set again, and a profile is marked selected.
                profileManager.clearLastLoggedInProfile()
                ProfileManager.setLastLoggedInProfile()
                profileManager.setProfileSelected(true)
                menuLayout?.let{
                    MenuLayout.switchProfile(it.target as MenuLayout, profile)
                }
            }

            override fun onError(throwable: Throwable) {
                menuLayout?.let{
                    val layout = it.target as MenuLayout
                    // The spinner is hidden before the alert is built, on every error path.
                    layout.dismissProgress()
                    // Stays empty when the throwable has no diagnostic code, so the alert then
                    // carries no code details.
                    var errorMsg = ""
                    // With a code, the error is recorded under the "NET" prefix and the builder's
                    // display string becomes the alert details.
                    RestUtil.diagnosticCode(throwable)?.let { code ->
                        val eb = ErrorCodeBuilder("NET")
                        eb.subCode = code
                        eb.recordError(throwable)
                        errorMsg = eb.toDisplayString()
                    }

                    ErrorListener.Builder("Menu Layout switchProfile error: $throwable").apply {
                        details = errorMsg
                    }.apply {
                        // The alert action is given the layout and the same profileId this call
                        // was made with.
                        setAction(MultiEventTask(11, layout, profileId))
                        // The safe cast yields null when the layout's context is not an Activity.
                        show(layout.context as? Activity)
                    }
                }
            }
        })
    }
}
