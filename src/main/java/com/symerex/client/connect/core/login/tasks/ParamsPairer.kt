package com.symerex.client.connect.core.login.tasks

import android.graphics.Bitmap
import app.mediasession.callback.MediaSession
import app.seekthumb.MediaSource
import io.reactivex.rxjava3.functions.Function

/**
 * Kind 27: turns the media source that a MediaSession load produced into the (source, artwork)
 * pair that the session's load consumer (DispatchCallback) stores. The load fetches no artwork,
 * so the bitmap is null and the session's metadata goes without art. The params are those of the
 * request the source was loaded for; the consumer checks them against the session's current
 * request.
 */
class ParamsPairer(val params: MediaSession.MediaSessionParams, val kind: Int) :
    Function<MediaSource, Pair<MediaSource, Bitmap?>> {
    override fun apply(loaded: MediaSource): Pair<MediaSource, Bitmap?> {
        return Pair(loaded, null)
    }
}
