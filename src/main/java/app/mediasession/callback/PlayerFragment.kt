package app.mediasession.callback

/**
 * A blocked fragment stops VOD and recording resume and catchup switches.
 */
interface PlayerFragment {
    val isInteractionBlocked: Boolean
}
