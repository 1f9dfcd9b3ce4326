/*
 * Runs one of two player actions chosen by type: 0 presses and releases the D-pad center key
 * through the controller fragment; any other value asks the current fragment for VOD display mode,
 * only when it is a SplashStartupCallback.
 */
package com.symerex.client.connect.tv.deeplink

import android.view.KeyEvent

import app.playback.SplashStartupCallback

import io.reactivex.rxjava3.functions.Action

class PressKeyRunnable(val handler: TVDeeplinkActionHandler, val type: Int) : Action {

    override fun run() {

        when (type) {

            0 -> {
                // Press and release the center key
                handler.uiActionHandler.apply {
                    val keyCode = KeyEvent.KEYCODE_DPAD_CENTER
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
                }
            }

            else -> (handler.uiFragment.currentFragment as? SplashStartupCallback)
                ?.requestVodDisplayMode()

        }
    }
}
