package com.symerex.client.connect.core.log

import app.seekthumb.MediaSource
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins a loaded source with what a mapper found for it and logs the join, chosen by [kind].
 * Kind 13: the recording found for a catch-up source becomes its recordingContent.
 */
class LogCombiner(private val kind: Int) : BiFunction<MediaSource, ContentData, MediaSource> {

    override fun apply(source: MediaSource, found: ContentData): MediaSource = when (kind) {
        13 -> {
            source.recordingContent = found
            Logger2.getInstance().debug(TAG, "catch-up source {} plays recording {}", source.getProgramId(), found.recording?.id)
            source
        }
        else -> throw IllegalStateException("LogCombiner has no kind $kind")
    }

    companion object {
        private const val TAG = "MediaSession"
    }
}
