/*
 * When run, sends one key-down event for keyCode through the handler's uiActionHandler.
 */
package com.symerex.client.connect.tv.deeplink

import android.view.KeyEvent

import io.reactivex.rxjava3.functions.Action

class KeyDownRunnable(val handler: TVDeeplinkActionHandler, val keyCode: Int): Action {

    override fun run() {
        handler.uiActionHandler.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }

}
