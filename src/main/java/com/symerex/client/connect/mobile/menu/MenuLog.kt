package com.symerex.client.connect.mobile.menu

/** The log tag of the side menu. */
object MenuLog {
    const val TAG = "MenuLayout"
}
