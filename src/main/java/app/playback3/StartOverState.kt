package app.playback3

/**
 * The start-over notice of the phone player: whether its dialog is showing, and the playback to
 * run when it is dismissed (a later request replaces an earlier one).
 */
object StartOverState {
    @JvmField
    var dialogShown: Boolean = false

    @JvmField
    var pendingAction: Runnable? = null
}
