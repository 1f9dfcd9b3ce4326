package runnables

import app.playback.ActionRunnable3
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Runnable on one content, chosen by [kind]. Kind 8: after the phone player played [content] to
 * its end (FragmentPlaybackListener), the content's screen opens on the current activity, as the
 * player's exit control does (ActionRunnable3 kind 5, which this runs).
 */
class ContentRunnable(val content: ContentData, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            8 -> ActionRunnable3(content, 5).run()
        }
    }
}
