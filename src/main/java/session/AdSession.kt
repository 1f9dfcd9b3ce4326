package session

/**
 * One ad's playback in the carousel, from the IMA loader's LOADED event to its end: which ad, how
 * long it is and how far it played.
 */
class AdSession(val adId: String, val durationSec: Double) {
    /** When the ad's video began to play (device clock, ms), or -1 before it did. */
    var startedAtMs: Long = -1L

    /** How far into the ad playback got, in seconds. */
    var positionSec: Double = 0.0
}
