package app.binding

/**
 * The texts a recording item shows (title, subtitle, date, time and duration) and whether it is
 * available to play, as its accessibility description is built from them.
 */
class RecordingItem(
    val title: String?,
    val subtitle: String?,
    val dateText: String?,
    val timeText: String?,
    val durationText: String?,
    val isAvailable: Boolean,
)
