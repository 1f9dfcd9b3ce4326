package app.playback

import app.playback3.ContentPlaybackState
import com.symerex.client.connect.tv.TvPlaybackManager
import io.reactivex.rxjava3.functions.Action

/**
 * The first step of a new playback (kind 0), before it is authorized: the [request] and its
 * content become the [helper]'s current ones, and the TV is marked as starting a playback until
 * the authorization goes on to start it.
 */
class PlaybackSetupRunnable(val kind: Int, val helper: PlaybackHelper, val request: ContentPlaybackState) : Action {

    override fun run() {
        helper.playbackRequest = request
        helper.content = request.contentData
        (helper.tvState as TvPlaybackManager).isStarting = true
    }
}
