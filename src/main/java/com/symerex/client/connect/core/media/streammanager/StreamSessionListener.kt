package com.symerex.client.connect.core.media.streammanager

/**
 * Told by the stream session manager when the stream sessions for a playback have been acquired
 * and when a tracked progress milestone is reached.
 */
interface StreamSessionListener {
    fun onSessionsAcquired(sessionId: String)

    fun onMilestoneReached(serviceId: String, contentId: String, milestoneTime: Long)
}
