/*
 * Receives the result of one profile switch started by DefaultProfileMenuFragment and updates that
 * fragment on the main thread. Both paths hide the progress indicator and dispose the observer at
 * the end.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.tv.R
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import analytics.ScreenTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Profile

class SwitchProfileObserver(val menu: DefaultProfileMenuFragment) : DisposableSingleObserver<Profile>() {

    override fun onError(error: Throwable) {
        menu.uiActionHandler?.hideProgressAndClearScreenOn()
        menu.showSwitchError(error)
        dispose()
    }

    override fun onSuccess(profile: Profile) {
        menu.uiActionHandler?.hideProgressAndClearScreenOn()
        ScreenTracker.trackScreen("Switch Profile")
        Logger2.getInstance().logEvent(ViewedScreenEvent("Switch Profile"))
        val context = AppManager.context

        // The toast appears only when the menu was configured with showToast and an application
        // context exists.
        if (menu.showToast && context != null) {
            val message = AppManager.appDependencies.getClientDictionary().getStringReplaced(R.string.profile_switched, ImmutableMap.singleEntry(profile.user_nick_name, "{PROFILE_NAME}"))
            ToastHelper.show(context, message, ToastHelper.Duration.LONG, 24)
        }

        // A menu that is not resumed does not reset the UI now; pendingRefresh hands the reset to
        // its onResume.
        if (menu.isResumed) {
            menu.uiFragmentInterface?.resetAndShowUi()
        } else {
            menu.pendingRefresh = true
        }
        // The listener is told of the switch whether the reset ran now or was deferred.
        menu.switchListener?.onProfileSwitched()
        dispose()
    }
}
