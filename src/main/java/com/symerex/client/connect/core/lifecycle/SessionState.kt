package com.symerex.client.connect.core.lifecycle

/**
 * Values kept for the running app session only (for example whether the quick channel change
 * hint was shown); they are not stored, so a new process starts without them.
 */
class SessionState private constructor() {
    val values: MutableMap<String, Any?> = HashMap()

    companion object {
        private val instance = SessionState()

        @JvmStatic
        fun getInstance(): SessionState = instance
    }
}
