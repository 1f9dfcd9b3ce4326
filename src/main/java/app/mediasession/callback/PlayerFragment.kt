package app.mediasession.callback

/**
 * The fragment that hosts a media session's video. A blocked fragment stops VOD and recording
 * resume and catchup switches.
 */
interface PlayerFragment {
    val isInteractionBlocked: Boolean

    /** True while live playback is at the live edge rather than behind it. */
    fun isAtLiveEdge(): Boolean
}
