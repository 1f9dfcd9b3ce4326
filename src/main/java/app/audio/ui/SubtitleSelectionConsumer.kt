/*
 * Ignores the emitted flag and rebinds every caption row, so each row recomputes its selected
 * state from CaptionState.
 */
package app.audio.ui

import app.audio.ui.AudioTrackView.SubtitleAdapter
import io.reactivex.rxjava3.functions.Consumer

class SubtitleSelectionConsumer(
    val adapter: SubtitleAdapter,
) : Consumer<Boolean> {
    override fun accept(enabled: Boolean) {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }
}
