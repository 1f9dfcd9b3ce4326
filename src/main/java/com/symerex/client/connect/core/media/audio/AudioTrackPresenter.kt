package com.symerex.client.connect.core.media.audio

import audio.AudioSettings

/** Gives the label under which an audio track is listed in the track choosers. */
interface AudioTrackPresenter {
    fun getDisplayName(track: AudioSettings): String
}
