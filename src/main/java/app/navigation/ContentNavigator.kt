package app.navigation

import android.app.Activity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController

/**
 * Opens content on the phone from wherever the app is: the content plays in the current activity
 * through the mobile playback flow (login and profile checks first), as the player's own "play
 * next" does. The callback, when given, hears whether playback started.
 */
object ContentNavigator {

    @JvmStatic
    fun openContent(activity: Activity?, content: ContentData, callback: MobilePlaybackFlowController.PlaybackCallback?) {
        // Without a current activity there is nothing to play in.
        if (activity == null) {
            callback?.onError(IllegalStateException("No activity to open the content in"))
            return
        }
        MobilePlaybackFlowController.startPlayback(activity, content, callback, false)
    }
}
