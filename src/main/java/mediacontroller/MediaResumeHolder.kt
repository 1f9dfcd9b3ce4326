package mediacontroller

import android.support.v4.media.session.MediaControllerCompat

/**
 * The media controller the TV controller fragment opens on the player's session while it is
 * resumed, and the callback it registered there; both are null while paused.
 */
class MediaResumeHolder {
    var callback: MediaControllerCompat.Callback? = null
    var controller: MediaControllerCompat? = null
}
