package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.log.Logger2

/** Leaving "show": the message on screen was dismissed. */
class ShowExitAction(private val warden: MessageWarden) : ExitAction() {
    override fun run() {
        Logger2.getInstance().debug("MessageWarden", "Message dismissed, {} waiting", warden.items.size)
    }
}
