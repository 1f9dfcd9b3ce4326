/*
 * Builds a PlaybackSettings from the media_policy JSON object in AppManager's client config. Keys
 * are matched case-insensitively, but each value is then read under its fixed spelling, so a key
 * written in another case makes the getter throw JSONException. That exception ends the loop:
 * values applied before it stay in the returned settings, and later keys are skipped. Unknown keys
 * are ignored.
 */
package media.config

import android.os.Build
import android.util.Log
import com.symerex.client.connect.core.AppManager
import org.json.JSONException
import playback.PlaybackSettings

object MediaPolicyParser {

    fun parseMediaPolicy(): PlaybackSettings {
        val mediaPolicy = AppManager.clientConfig.getJsonObject("media_policy")
        val settings = PlaybackSettings()
        try {
            val keys = mediaPolicy.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                when {
                    key.equals("BandwidthAdaptation", ignoreCase = true) ->
                        settings.bandwidthAdaptation = mediaPolicy.getBoolean("BandwidthAdaptation")
                    key.equals("NetTimeout", ignoreCase = true) ->
                        mediaPolicy.getInt("NetTimeout")
                    key.equals("MediaBufferTimeout", ignoreCase = true) ->
                        mediaPolicy.getInt("MediaBufferTimeout")
                    key.equals("MediaBufferLimits", ignoreCase = true) ->
                        settings.setMediaBufferLimits(mediaPolicy.getString("MediaBufferLimits"))
                    key.equals("Constraints", ignoreCase = true) ->
                        settings.setConstraints(mediaPolicy.getString("Constraints"))
                    // This goes through the PlaybackSettings type rather than the instance being
                    // built, so the value is not held on the returned object.
                    key.equals("AdjustVideoTimestampMs", ignoreCase = true) ->
                        PlaybackSettings.setAdjustVideoTimestampMs(mediaPolicy.getString("AdjustVideoTimestampMs"))
                    key.equals("BandwidthAdaptionConfig", ignoreCase = true) ->
                        settings.setBandwidthAdaptionConfig(mediaPolicy.getString("BandwidthAdaptionConfig"))
                    key.equals("UseBaselineOnly", ignoreCase = true) ->
                        settings.useBaselineOnly =
                            mediaPolicy.getString("UseBaselineOnly").equals("true", ignoreCase = true)
                    key.equals("FrameDropThreshHold", ignoreCase = true) ->
                        settings.setFrameDropThreshold(mediaPolicy.getString("FrameDropThreshHold"))
                    key.equals("VideoMimeTypePreferences", ignoreCase = true) ->
                        settings.setVideoMimeTypePreferences(mediaPolicy.getJSONArray("VideoMimeTypePreferences"))
                }
            }
        } catch (e: JSONException) {
            Log.w("b", "applySettings failed: " + e.message)
        }
        // This check sits outside the try, so an AFTB device made by Amazon is flagged even when
        // parsing fails.
        if (Build.MODEL == "AFTB" && Build.MANUFACTURER == "Amazon") {
            settings.isAftbDevice = true
        }

        return settings
    }
}
