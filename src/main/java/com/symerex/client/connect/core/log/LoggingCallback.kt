package com.symerex.client.connect.core.log

import app.loginalert.BaseAlert

/**
 * An alert's button callback that only logs the button pressed; [kind] says which alert:
 * 10 the start-over notice of the phone player.
 */
class LoggingCallback(@JvmField val kind: Int) : BaseAlert.Callback {

    override fun onAlertAction(actionCodeRef: Int) {
        when (kind) {
            10 -> Logger2.getInstance().debug("MobilePlaybackFragment", "Start over notice: button {} pressed", actionCodeRef)
        }
    }
}
