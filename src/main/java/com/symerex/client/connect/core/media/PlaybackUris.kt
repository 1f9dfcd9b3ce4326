package com.symerex.client.connect.core.media

import android.net.Uri
import app.media.PlaybackParams
import app.playback3.ContentPlaybackState

/** The media URI of a playback request. */
object PlaybackUris {

    /**
     * The URI that plays [params]' content from [PlaybackParams.startMs] when it resumes there.
     * Content with no id to play throws IllegalArgumentException.
     */
    @JvmStatic
    fun toUri(params: PlaybackParams): Uri {
        val state = ContentPlaybackState(params.content)
        if (params.resumePlayback) {
            state.resumePosition = params.startMs
        }
        return MediaAvailability.getUri(state)
    }
}
