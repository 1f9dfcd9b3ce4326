/*
 * Handles a tap on one audio track row: when that row is not the selected track it selects the
 * track in the adapter's model, runs the adapter's selection hook and marks the row's button and
 * check icon selected.
 */
package app.mobile.callbacks

import android.view.View
import audio.AudioSettings
import app.mobile.callbacks.TrackSelectionDialog.AudioTrackAdapter
import app.mobile.callbacks.TrackSelectionDialog.OptionViewHolder

class AudioTrackClickListener(
    val adapter: AudioTrackAdapter,
    val position: Int,
    val option: AudioSettings,
    val viewHolder: OptionViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val model = adapter.model
        // indexOf yields -1 when no track is selected, so any row then counts as a change.
        if (position != model.audioTracks.indexOf(model.selectedTrack)) {
            model.selectTrack(option)
            adapter.onSelectionChanged?.run()
            viewHolder.optionButton.setSelected(true)
            viewHolder.checkIcon.visibility = View.VISIBLE
        }
    }
}
