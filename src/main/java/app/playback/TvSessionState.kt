package app.playback

/** What the TV controller knows of the playback it started last. */
class TvSessionState {

    /** The viewer asked for the playback (as opposed to a resume or an automatic start). */
    @JvmField
    var startedByUser: Boolean = false
}
