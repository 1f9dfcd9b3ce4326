package com.symerex.client.connect.mobile

import app.statemachine.Action
import com.symerex.client.connect.core.log.Logger2

/** "showToIdle": the last message of [warden] was dismissed and none waits. */
class ShowToIdleAction(private val warden: MessageWarden) : Action() {
    override fun run() {
        Logger2.getInstance().debug("MessageWarden", "All messages shown, {} waiting", warden.items.size)
    }
}
