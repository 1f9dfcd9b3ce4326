package app.tv.flow

import app.playback.MultiCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator

/**
 * Starts playback of a content item on the TV through the controller's playback helper. A request
 * made while the controller is not resumed is kept in [pendingRequest]; the controller launches it
 * when it resumes its media.
 */
object PlaybackLauncher {
    /** The request waiting for the controller to resume; it is launched and cleared once. */
    @JvmStatic
    var pendingRequest: PlaybackRequest? = null

    /**
     * Plays [content]; live content is played as not seekable. Null content launches nothing.
     */
    @JvmStatic
    fun launch(content: ContentData?, navigator: UiFragmentNavigator?, controller: TvControllerFragment?, live: Boolean) {
        if (content == null) {
            return
        }
        val request = PlaybackRequest(content)
        request.seekable = !live
        launch(request, navigator, controller)
    }

    /** Plays the request's content with its options. */
    @JvmStatic
    fun launch(request: PlaybackRequest?, navigator: UiFragmentNavigator?, controller: TvControllerFragment?) {
        val playbackRequest = request!!
        // The controller plays only while resumed; otherwise it launches the request on resume.
        if (!controller!!.isResumed) {
            pendingRequest = playbackRequest
            return
        }
        // The request's playback goes through a helper whose navigator (its callback's owner) clears
        // the screens over the player once the start is authorized.
        MultiCallback(playbackRequest, controller, navigator, 1).accept(playbackRequest.content)
    }
}
