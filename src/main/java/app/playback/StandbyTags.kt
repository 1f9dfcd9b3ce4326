/*
 * Holds the log tag StandbyTimer and StandbyFragment paths share.
 */
package app.playback

object StandbyTags {
    @JvmField
    val tag: String = StandbyTimer::class.java.simpleName
}
