package playback

import org.json.JSONArray

/**
 * The media engine's playback policy, as the client config's "media_policy" sets it. Values that
 * come as strings are kept as given, for the engine to read when it creates a player.
 */
class PlaybackSettings {
    var bandwidthAdaptation: Boolean = false
    var useBaselineOnly: Boolean = false
    var isAftbDevice: Boolean = false

    private var mediaBufferLimits: String? = null
    private var constraints: String? = null
    private var bandwidthAdaptionConfig: String? = null
    private var frameDropThreshold: String? = null
    private var videoMimeTypePreferences: JSONArray? = null

    fun setMediaBufferLimits(limits: String) {
        mediaBufferLimits = limits
    }

    fun setConstraints(value: String) {
        constraints = value
    }

    fun setBandwidthAdaptionConfig(config: String) {
        bandwidthAdaptionConfig = config
    }

    fun setFrameDropThreshold(threshold: String) {
        frameDropThreshold = threshold
    }

    fun setVideoMimeTypePreferences(preferences: JSONArray) {
        videoMimeTypePreferences = preferences
    }

    companion object {
        // Shared by every player: the offset applied to video timestamps, in milliseconds.
        private var adjustVideoTimestampMs: String? = null

        @JvmStatic
        fun setAdjustVideoTimestampMs(value: String) {
            adjustVideoTimestampMs = value
        }
    }
}
