package com.symerex.client.connect.mobile

import app.loginalert.AlertConfig
import app.playback.FragmentDismissListener
import app.statemachine.Action

/**
 * Entering "show": the oldest waiting message of [warden] leaves the queue and is shown; when the
 * user dismisses it, the warden moves on to the next message or back to idle
 * (FragmentDismissListener kind 3).
 */
class ShowEnterAction(private val warden: MessageWarden) : Action() {
    override fun run() {
        val message = warden.items.poll() as AlertConfig? ?: return
        message.onDismiss = FragmentDismissListener(warden, 3)
        message.show()
    }
}
