/*
 * Collects what happened to an HPT ad video; as in HPTErrorInfo, its private fields are set
 * through setters and leave the object when Gson serializes it under their SerializedName keys.
 */
package com.symerex.client.connect.core.log.event.hpt

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo

/** What happened to an HPT ad video, sent with the HPT playback event. */
class HPTPlaybackInfo : EventInfo() {
    @SerializedName("action")
    private var action: String? = null
    @SerializedName("video_end_reason")
    private var videoEndReason: String? = null
    @SerializedName("hpt_context")
    private var hptContext: String? = null
    /**
     * Unlike the nullable strings, this Double is never null, so Gson always writes
     * content_duration, as 0.0 when no duration was set.
     */
    @SerializedName("content_duration")
    private var contentDuration: Double = 0.0

    fun setAction(action: String?) {
        this.action = action
    }

    fun setVideoEndReason(videoEndReason: String?) {
        this.videoEndReason = videoEndReason
    }

    fun setHptContext(hptContext: String?) {
        this.hptContext = hptContext
    }

    fun setContentDuration(contentDuration: Double) {
        this.contentDuration = contentDuration
    }
}
