package com.symerex.client.connect.core.recording

/**
 * Told when the user takes the shortcut to the recordings screen (for example from the TV menu),
 * so the listener can open that screen.
 */
fun interface RecordingsShortcutListener {
    fun openRecordings()
}
