package app.badge

/**
 * What the badges of one content item show: its type and status (such as "live", "on_now",
 * "upcoming", or a recording's "ongoing", "scheduled", "completed"), the raw recording status,
 * the watch position and duration in seconds (shown as progress over max), whether it is new or
 * promoted, and the start time in seconds of a scheduled recording. Equal infos need no badge
 * update.
 */
data class BadgeInfo(
    var type: String = "",
    var status: String = "",
    var position: Int = 0,
    var duration: Int = 0,
    var recordingStatus: String? = null,
    var isNew: Boolean = false,
    var isPromoted: Boolean = false,
    var startSeconds: Long = 0
) {
    /** The flag is not used; every info starts empty. */
    constructor(flag: Int) : this()

    /** Watch progress for the progress bar: the position. */
    val progress: Int
        get() = position

    /** Upper bound of the progress bar: the duration. */
    val max: Int
        get() = duration
}
