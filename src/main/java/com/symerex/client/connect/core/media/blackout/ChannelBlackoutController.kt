package com.symerex.client.connect.core.media.blackout

import app.blackout.BlackoutRangeChecker
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import app.connect.factories.MultiTypeFactory

/**
 * Tracks the blackout state of a single channel.
 *
 * @param channel The channel this controller tracks.
 * @param timelineStore The BlackoutRangeChecker instance for this channel.
 */
class ChannelBlackoutController(
    val channel: Channel,
    val timelineStore: BlackoutRangeChecker
) {
    /**
     * The primary media ID for this channel.
     */
    val primaryMediaId: String = channel.mediaId

    /**
     * The current blackout state for this channel.
     * Initialized with the primary media ID.
     */
    var currentBlackoutState: BlackoutState = BlackoutState.Primary(primaryMediaId)

    /**
     * A flag to indicate if this controller has a pending blackout state change to be applied.
     */
    var hasPendingBlackoutStateChange: Boolean = false

    /**
     * Set when a polled timeline changes the blackout status of the last seen program.
     */
    var hasPendingStateTransition: Boolean = false

    /**
     * Holds the blackout controller and channel of the current media session.
     */
    var mediaSessionController: MultiTypeFactory? = null

    /**
     * The last program seen by this channel.
     */
    var lastSeenProgram: CurrentProgram? = null

    /**
     * The blackout status last recorded for the last seen program.
     */
    var lastKnownBlackoutStatus: Boolean = false

    companion object {
        /**
         * Static so BlackoutController can log under this tag without holding an instance.
         */
        @JvmStatic
        fun log(message: String) {
            Logger2.getInstance().debug("ChannelBlackoutController", message)
        }
    }
}
