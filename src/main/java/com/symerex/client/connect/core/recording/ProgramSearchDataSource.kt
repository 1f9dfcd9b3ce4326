package com.symerex.client.connect.core.recording

import android.view.KeyEvent
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import io.reactivex.rxjava3.functions.Action

/**
 * The last step of a deep link's skip on the TV player when no duration was given: one press of
 * the direction key (left when [result] is -1, else right), which moves the player by its own step.
 */
class ProgramSearchDataSource(val handler: TVDeeplinkActionHandler, val result: Int) : Action {

    override fun run() {
        val keyCode = if (result == -1) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_RIGHT
        handler.uiActionHandler.apply {
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
    }
}
