package playback

import android.net.Uri
import app.playback.PlaybackHelper
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/**
 * Starts a TV playback once its authorization has answered; [kind] selects the start (0, the only
 * kind its callers use: the background player's media session is told to play [uri] when
 * [authorized] is true; a refused or unanswered authorization starts nothing and leaves the
 * background showing with nothing playing).
 */
class PlaybackStartAction(
    val helper: PlaybackHelper,
    val authorized: Boolean?,
    val uri: Uri?,
    val kind: Int
) : Action {

    override fun run() {
        val background = helper.tvState.backgroundFragment
        if (authorized == true && uri != null) {
            background.mediaController?.transportControls?.playFromUri(uri, null)
        } else {
            Logger2.getInstance().debug("PlaybackHelper", "playback not authorized: {}", uri)
            background.showEmptyState()
        }
    }
}
