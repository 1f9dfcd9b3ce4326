package screens

import com.symerex.client.connect.mobile.playback.MobilePlaybackHandler

/**
 * A phone screen that plays content in its own layout through a [MobilePlaybackHandler]: the
 * handler finds the player fragment and its containers in the activity's views.
 */
interface PlaybackActivity {

    /** Places the player fragment of this screen inline or full screen. */
    val playbackHandler: MobilePlaybackHandler

    /** Called before a new playback starts, to get the screen's layout ready for the player. */
    fun preparePlayback()
}
