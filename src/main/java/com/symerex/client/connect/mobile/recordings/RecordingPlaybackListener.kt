package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController

/**
 * Hears how the playback that a recording's play button started ends: the button was made
 * unclickable so a second tap cannot start a second playback, and is clickable again either way.
 */
class RecordingPlaybackListener(private val fragment: RecordingDetailFragment) : MobilePlaybackFlowController.PlaybackCallback {

    override fun onSuccess() {
        fragment.playMovieButton.isClickable = true
    }

    override fun onError(e: Throwable) {
        Logger2.get().error(TAG, "Recording playback failed: " + e.message)
        fragment.playMovieButton.isClickable = true
    }

    companion object {
        private const val TAG = "RecordingPlaybackListener"
    }
}
