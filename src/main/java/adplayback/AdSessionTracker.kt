package adplayback

import com.google.ads.interactivemedia.v3.api.Ad
import com.symerex.client.connect.tv.hpt.playback.AdPlaybackHelper
import session.AdSession

/**
 * Keeps [AdPlaybackHelper.adSession] and the helper's content position up to date for the ad that
 * plays: the IMA events open and close the session, the player reports its position.
 */
class AdSessionTracker(private val helper: AdPlaybackHelper) {

    /** A loaded ad opens a new session; one left from an earlier ad is replaced. */
    fun begin(ad: Ad?) {
        val session = AdSession(ad?.adId.orEmpty(), ad?.duration ?: 0.0)
        helper.log("Ad session begins: ${session.adId}")
        helper.updateSession(session)
    }

    /** Records the player's position; the first call while playing marks the start. */
    fun onPosition(positionMs: Long, playing: Boolean) {
        val positionSec = positionMs / 1000.0
        helper.contentPosition = positionSec
        val session = helper.adSession ?: return
        if (playing && session.startedAtMs == -1L) {
            session.startedAtMs = System.currentTimeMillis()
        }
        session.positionSec = positionSec
    }

    fun end() {
        helper.adSession?.let { helper.log("Ad session ends: ${it.adId} at ${it.positionSec}s") }
        helper.updateSession(null)
    }
}
