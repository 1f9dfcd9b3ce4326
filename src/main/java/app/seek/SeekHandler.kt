package app.seek

import com.symerex.client.connect.core.datasources.ContentData

/** Moves playback to a content once the user confirmed the seek in a dialog. */
fun interface SeekHandler {
    fun onConfirmed(content: ContentData)
}
