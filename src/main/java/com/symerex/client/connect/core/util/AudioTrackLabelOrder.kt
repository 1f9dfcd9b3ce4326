package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.media.audio.AudioTrackLabel
import java.util.function.ToIntFunction

/** Gives an audio track label's place in the list, for sorting labels in order. */
class AudioTrackLabelOrder : ToIntFunction<AudioTrackLabel> {
    override fun applyAsInt(value: AudioTrackLabel): Int = value.order
}
