package com.symerex.client.connect.mobile

import app.statemachine.Action
import com.symerex.client.connect.core.log.Logger2

/** "showToShow": one message was dismissed and the next waiting one of [warden] follows. */
class ShowToShowAction(private val warden: MessageWarden) : Action() {
    override fun run() {
        Logger2.getInstance().debug("MessageWarden", "Showing the next message, {} waiting", warden.items.size)
    }
}
