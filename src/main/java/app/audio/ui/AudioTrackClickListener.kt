/*
 * Selects this row's track in the adapter's AudioTrackManager when a different track is selected,
 * then refreshes the old row.
 */
package app.audio.ui

import android.view.View
import app.audio.ui.AudioTrackView.AudioTrackAdapter
import app.audio.ui.AudioTrackView.TrackViewHolder
import audio.AudioSettings

class AudioTrackClickListener(
    val adapter: AudioTrackAdapter,
    val position: Int,
    val track: AudioSettings,
    val holder: TrackViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Check if a different option is selected
        val audioModel = adapter.audioModel
        // This is read before selectTrack, so it still names the old row. With row 1 selected,
        // tapping row 3 marks this holder and rebinds row 1, which clears it.
        val index = audioModel.audioTracks.indexOf(audioModel.selectedTrack)
        if (position != index) {
            audioModel.selectTrack(track)
            // Update the selected states
            holder.button.isSelected = true
            holder.icon.isSelected = true
            // Notify adapter for position update
            adapter.notifyItemRangeChanged(index, 1)
        }
    }
}
