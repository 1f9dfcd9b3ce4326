/*
 * When AudioTrackManager reports changed tracks, this posts a DispatchRunnable for the adapter
 * onto the track list, so it runs later on the UI thread.
 */
package app.audio.ui

import app.audio.AudioTrackManager
import app.audio.ui.AudioTrackView.AudioTrackAdapter
import app.audio.ui.AudioTrackView.TrackListViews
import app.ui.actions.DispatchRunnable

class ModelChangeCallback(
    val listViews: TrackListViews,
    val adapter: AudioTrackAdapter,
) : AudioTrackManager.TrackListener {
    override fun onTracksChanged() {
        listViews.trackList.post(DispatchRunnable(adapter, 4))
    }
}
