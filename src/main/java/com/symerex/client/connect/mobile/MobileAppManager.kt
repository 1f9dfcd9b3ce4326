package com.symerex.client.connect.mobile

/**
 * The phone app's own managers, beside the core's AppManager: set up by the phone app's init
 * tasks (IdleShowStateSetupTask publishes the message warden here).
 */
object MobileAppManager {

    /** Shows the user's messages one at a time; null until IdleShowStateSetupTask has run. */
    @JvmStatic
    var messageWarden: MessageWarden? = null
}
