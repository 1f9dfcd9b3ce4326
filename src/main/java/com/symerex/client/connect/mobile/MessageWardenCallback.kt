package com.symerex.client.connect.mobile

import app.loginalert.AlertConfig

/**
 * How messages reach [warden]: each one waits in its queue, and a warden that is idle (showing
 * nothing) starts showing it.
 */
class MessageWardenCallback(private val warden: MessageWarden) {

    fun onMessage(message: AlertConfig) {
        warden.items.add(message)
        if (warden.stateMachine.current.name == "idle") {
            warden.stateMachine.transition("idleToShow")
        }
    }
}
