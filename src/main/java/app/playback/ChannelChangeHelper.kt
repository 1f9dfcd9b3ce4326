package app.playback

/**
 * Process-wide channel change flags read by the TV screens.
 */
object ChannelChangeHelper {
    /** True while a channel change is in progress; cleared when the main menu is shown. */
    @JvmField
    var isChanging: Boolean = false

    /** Lets PIN digit keys reach the parental PIN entry while the gate is enabled. */
    @JvmField
    var debugEnabled: Boolean = false
}
