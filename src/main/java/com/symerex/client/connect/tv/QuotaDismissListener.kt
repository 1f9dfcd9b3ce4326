package com.symerex.client.connect.tv

/**
 * Closing the alert of a recording quota downgrade (SwitchObserver kind 6, which hands it the TV
 * controller and whether the recordings screen was open as the alert came up):
 * [DismissListener] under the name its caller uses. When the recordings screen was open, its
 * dismissal leaves that screen (the navigator pops it) and shows the UI again; otherwise it
 * changes nothing.
 */
typealias QuotaDismissListener = DismissListener
