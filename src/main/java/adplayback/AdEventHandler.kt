package adplayback

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.symerex.client.connect.tv.hpt.playback.AdPlaybackHelper

/**
 * The IMA loader's event listener: it keeps the helper's last event and quartile (what
 * [com.symerex.client.connect.tv.hpt.ui.AdItemController.cancelPlayback] reports), opens and
 * closes the ad session and sends the start and completion playback events.
 */
class AdEventHandler(
    private val helper: AdPlaybackHelper,
    private val sessionTracker: AdSessionTracker
) : AdEvent.AdEventListener {

    override fun onAdEvent(event: AdEvent) {
        val type = event.type
        helper.log("onAdEvent: $type")
        helper.lastAdEventType = type
        when (type) {
            AdEvent.AdEventType.LOADED -> {
                helper.lastQuartile = ""
                sessionTracker.begin(event.ad)
            }
            AdEvent.AdEventType.STARTED -> helper.sendPlaybackEvent("STARTED", "")
            AdEvent.AdEventType.FIRST_QUARTILE,
            AdEvent.AdEventType.MIDPOINT,
            AdEvent.AdEventType.THIRD_QUARTILE -> helper.lastQuartile = type.name
            AdEvent.AdEventType.COMPLETED -> {
                helper.sendPlaybackEvent("COMPLETED", "Ad Completed")
                sessionTracker.end()
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> helper.adListener?.onAdCompleted()
            else -> Unit
        }
    }
}
