package app.tv.rows

import app.playback.InlinePlayerController

/**
 * Presents a PCD list row whose selected channel card can show a picture-in-picture preview.
 */
class PcdListRowPresenter : PcdRowPresenter() {
    /** Plays the preview of the row's selected channel; null while no preview plays. */
    var inlinePlayerController: InlinePlayerController? = null
}
