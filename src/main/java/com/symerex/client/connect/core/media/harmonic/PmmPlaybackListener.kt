/*
 * Forwards player mute, unmute, pause and resume callbacks as ad tracking beacons through the
 * tracker's PMMClient.
 */
package com.symerex.client.connect.core.media.harmonic

import com.harmonicinc.clientsideadtracking.tracking.client.PMMClient
import com.harmonicinc.clientsideadtracking.tracking.model.Tracking
import adtracking.AdPlaybackListener

/**
 * Notifies the [PMMClient] of the [HarmonicAdTracker] of mute, unmute, pause and resume events.
 */
class PmmPlaybackListener(private val tracker: HarmonicAdTracker) : AdPlaybackListener {
    override fun onMute() = sendBeacon(Tracking.Event.MUTE)
    override fun onUnmute() = sendBeacon(Tracking.Event.UNMUTE)
    override fun onPause() = sendBeacon(Tracking.Event.PAUSE)
    override fun onResume() = sendBeacon(Tracking.Event.RESUME)

    /**
     * A beacon is sent only if a client exists and its tracker has tracking for the event. The
     * client's current break and ad are copied from the tracker first, so the beacon targets the
     * ad now playing.
     */
    private fun sendBeacon(event: Tracking.Event) {
        val client = tracker.pmmClient ?: return
        val adMetadataTracker = client.tracker
        val tracking = adMetadataTracker.findTracking(event)
        if (tracking != null) {
            client.currentAdBreak = adMetadataTracker.currentAdBreak
            client.currentAd = adMetadataTracker.currentAd
            client.sendBeacon(client.currentAdBreak, client.currentAd, tracking)
        }
    }
}
