/*
 * On each subscription, asks the model's login controller to log out and completes that subscriber
 * once the logout callback runs.
 */
package com.symerex.client.connect.mobile.menu

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class LogoutEmitter(private val model: MenuProfileSwitcher) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = LogoutCompleteCallback(emitter)
        model.loginController.logUserOut(callback)
    }
}
