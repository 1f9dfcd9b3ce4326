package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.mobile.menu.LogoutCompleteCallback
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * The sign-out the settings screen starts once the user confirms it: each subscription runs the
 * fragment's login controller's logUserOut and completes when that reports done (the TV
 * counterpart of the phone menu's LogoutEmitter).
 */
class SettingsFragmentLogout(private val fragment: SettingsFragment) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        fragment.loginController.logUserOut(LogoutCompleteCallback(emitter))
    }
}
