package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager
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

    /**
     * True when the client may resume a live program inside its timeshift window: the client
     * configuration's "support_timeshift" switch, as the other "support_..." playback switches
     * (a key the configuration lacks reads as off).
     */
    @JvmStatic
    fun isTimeshiftSupported(): Boolean = AppManager.clientConfig.getBoolean("support_timeshift")
}
