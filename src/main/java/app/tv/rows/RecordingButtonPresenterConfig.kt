package app.tv.rows

import app.recording.ui.RecordingKeyBinder

/**
 * How a RecordingButtonPresenter draws its cards: the card type it was made for, and the binder
 * that lets the record key record the focused card's content.
 */
class RecordingButtonPresenterConfig(@JvmField val cardType: Int) {
    @JvmField
    var tvRecordButtonPresenter: RecordingKeyBinder? = null

    /** Draws the cards highlighted (a featured carousel's highlight flag). */
    @JvmField
    var highlightEnabled: Boolean = false

    /** Whether the record key records the focused card's content through [tvRecordButtonPresenter]. */
    @JvmField
    var showRecordButton: Boolean = true
}
