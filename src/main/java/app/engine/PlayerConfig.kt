package app.engine

import app.engine.config.EngineSettings
import audio.AudioSettings
import okhttp3.OkHttpClient

/**
 * How a [app.engine.impl.PlaybackInstance] is set up: the engine settings, the logger the engine
 * writes to, the HTTP client for stream and license requests, and the decoder, buffering, bitrate,
 * track and audio choices of this playback.
 */
class PlayerConfig(
    val settings: EngineSettings,
    val mediaLogger: Any?,
    val httpClient: OkHttpClient?,
) {
    var useHardwareDecoder: Boolean = true
    var bufferingProfile: String? = null
    var bitrateProfile: String? = null
    var trackProfile: String? = null

    /** The name of the video decoder to use; null lets the engine choose. */
    var videoDecoder: String? = null
    var preferredAudioTrack: AudioSettings? = null

    /** The device's own address, sent with stream requests. */
    var localAddress: String? = null
    var extraProperties: Any? = null
}
