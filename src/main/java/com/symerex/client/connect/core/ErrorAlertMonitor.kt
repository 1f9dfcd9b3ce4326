package com.symerex.client.connect.core

/** Watches the error alerts shown to the user; each one received is logged under [tag]. */
class ErrorAlertMonitor {
    val tag: String = "ErrorAlertMonitor"
}
