package adplayback

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.symerex.client.connect.tv.hpt.playback.AdPlaybackHelper

/**
 * The IMA loader's error listener: the error is logged and reported for the bound item, whose hero
 * image then comes back in place of the video.
 */
class AdErrorHandler(private val helper: AdPlaybackHelper) : AdErrorEvent.AdErrorListener {

    override fun onAdError(event: AdErrorEvent) {
        val error = event.error
        val message = error.message.orEmpty()
        helper.log("onAdError: ${error.errorCodeNumber} $message")
        helper.sendErrorEvent(error.errorCode.name, message, error.errorType.name, error.errorCodeNumber)
        helper.adListener?.onAdFailed()
    }
}
