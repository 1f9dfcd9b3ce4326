package app.mediasession.callback

/**
 * A blackout that covers a session's channel as a whole (not a time range of its programs), with
 * the [message] shown for it; the Harmonic session logs the blackout once its program starts.
 */
class StaticBlackout(val message: String)
