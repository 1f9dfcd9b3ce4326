package com.symerex.client.connect.mobile

import app.statemachine.Action
import com.symerex.client.connect.core.log.Logger2

/** Entering "idle": no message is on screen and none waits in [warden]'s queue. */
class IdleEnterAction(private val warden: MessageWarden) : Action() {
    override fun run() {
        Logger2.getInstance().debug("MessageWarden", "No message to show, {} waiting", warden.items.size)
    }
}
