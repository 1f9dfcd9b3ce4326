package audio

import com.symerex.client.mediaengine.MobiAudioTrackType

/**
 * One audio track: its language code, its sound type and the language as the stream names it.
 * Equal settings describe the same track.
 */
data class AudioSettings(
    val language: String?,
    val type: MobiAudioTrackType,
    val rawLanguage: String?,
)
