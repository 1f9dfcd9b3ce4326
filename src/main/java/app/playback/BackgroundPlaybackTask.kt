package app.playback

/**
 * A step posted to the background playback fragment's main handler; [kind] says which. Kind 0: a
 * new URI is about to be played, so the fragment's error and background give way to the buffering
 * spinner (see BackgroundPlaybackFragment.onPlaybackRequested).
 */
class BackgroundPlaybackTask(private val fragment: BackgroundPlaybackFragment, private val kind: Int) : Runnable {

    override fun run() {
        fragment.onPlaybackRequested()
    }
}
