package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.rest.data.Recording

/** Helpers on the media of a playback: recorded lengths and the media classes a player takes. */
object MediaUtils {

    /** The length actually recorded, in seconds (end minus start of the recording). */
    @JvmStatic
    fun getRecordingDuration(recording: Recording): Long =
        recording.recording_end_time - recording.recording_start_time

    /** True for a media class the players can play, one of [MediaConstants.MEDIA_CLASS_PRIORITY]. */
    @JvmStatic
    fun isSupportedMediaClass(mediaClass: String?): Boolean =
        mediaClass != null && MediaConstants.MEDIA_CLASS_PRIORITY.contains(mediaClass)
}
