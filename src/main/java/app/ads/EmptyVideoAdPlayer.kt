/*
 * Implements the IMA VideoAdPlayer interface with methods that do nothing. Loading, playing,
 * pausing, stopping and releasing have no effect, and callbacks are neither stored nor invoked.
 * Progress and volume are reported as zero.
 */
package app.ads

import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class EmptyVideoAdPlayer : VideoAdPlayer {
    /**
     * Reports 0 ms position and 0 ms duration, so polling never shows an ad advancing.
     */
    override fun getAdProgress(): VideoProgressUpdate {
        // NO op
        return VideoProgressUpdate(0, 0)
    }

    override fun getVolume(): Int {
        // NO op
        return 0
    }

    /**
     * The callback is dropped, so this player raises no events.
     */
    override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        // NO op
    }

    override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        // NO op
    }

    override fun loadAd(mediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        // NO op
    }

    override fun playAd(mediaInfo: AdMediaInfo) {
        // NO op
    }

    override fun pauseAd(mediaInfo: AdMediaInfo) {
        // NO op
    }

    override fun release() {
        // NO op
    }

    override fun stopAd(mediaInfo: AdMediaInfo) {
        // NO op
    }
}
