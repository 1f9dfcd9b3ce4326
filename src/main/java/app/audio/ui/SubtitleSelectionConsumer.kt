package app.audio.ui

import app.audio.ui.AudioTrackView.SubtitleAdapter
import ca.g_2

class SubtitleSelectionConsumer(
    val adapter: SubtitleAdapter,
) : g_2<Boolean> {
    override fun accept(enabled: Boolean) {
        // The value is ignored. Every row rebinds so the selection marks follow the new caption
        // state.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }
}
