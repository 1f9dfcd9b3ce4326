package com.symerex.client.connect.core.media.audio

/**
 * One entry of the "audio_language_label_mappings" config: the language codes shown under one
 * label, and the label's place in the list.
 */
data class AudioTrackLabel(
    var order: Int = 0,
    var codes: List<String> = emptyList()
)
