package mediasession

import android.media.session.MediaController

/** Holds the controller of the app's media session while one is connected (null otherwise). */
class MediaSessionHelper {
    var mediaController: MediaController? = null

    companion object {
        private val instance = MediaSessionHelper()

        @JvmStatic
        fun getInstance(): MediaSessionHelper = instance
    }
}
