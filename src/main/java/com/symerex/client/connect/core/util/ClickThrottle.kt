package com.symerex.client.connect.core.util

/**
 * Blocks repeated clicks: while [locked] is set a click is ignored; a delayed action clears it
 * again (ActionRunnable2 kind 12).
 */
class ClickThrottle {
    /** Whether clicks are blocked now. */
    @JvmField
    var locked: Boolean = false
}
