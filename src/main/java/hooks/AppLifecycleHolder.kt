package hooks

import app.gating.PinPrompt

/**
 * App-wide hooks that live as long as the screen that sets them. The TV controller sets
 * [playbackProvider] when its view is set up and clears it when it is destroyed, so nothing keeps
 * the controller after that.
 */
object AppLifecycleHolder {

    /** The PIN prompt that playback asks for the parental PIN (the TV controller's PlaybackProvider); null without one. */
    @JvmStatic
    var playbackProvider: PinPrompt? = null
}
