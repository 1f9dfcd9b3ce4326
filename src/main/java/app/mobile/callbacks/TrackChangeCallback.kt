/*
 * When the audio tracks change it posts a DispatchRunnable for the adapter onto the RecyclerView,
 * so that work runs later from the view's message queue rather than inside the listener call.
 */
package app.mobile.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackManager
import app.mobile.callbacks.TrackSelectionDialog.AudioTrackAdapter
import app.ui.actions.DispatchRunnable

class TrackChangeCallback(
    val recyclerView: RecyclerView,
    val adapter: AudioTrackAdapter
) : AudioTrackManager.TrackListener {

    override fun onTracksChanged() {
        val dispatch = DispatchRunnable(adapter, 10)
        recyclerView.post(dispatch)
    }

}
