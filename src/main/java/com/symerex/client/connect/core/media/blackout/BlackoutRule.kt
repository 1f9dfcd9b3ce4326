package com.symerex.client.connect.core.media.blackout

import app.blackout.TimeRange

/**
 * Represents a blackout rule for a specific time range.
 * Defines what media should be played during a blackout period.
 */
sealed class BlackoutRule {
    /**
     * The time range for this blackout rule.
     */
    abstract val timeRange: TimeRange

    data class Primary(
        val mediaId: String,
        override val timeRange: TimeRange
    ) : BlackoutRule()

    data class Alternate(
        val mediaId: String,
        override val timeRange: TimeRange
    ) : BlackoutRule()

    data class SlateImage(
        val imageUrl: String,
        override val timeRange: TimeRange
    ) : BlackoutRule()

    /**
     * Each rule maps to the state of the same kind, keeping its media id or image URL. The time
     * range is dropped, so rules with different ranges can give equal states.
     */
    fun toBlackoutState(): BlackoutState {
        return when (this) {
            is Primary -> BlackoutState.Primary(mediaId)
            is Alternate -> BlackoutState.Alternate(mediaId)
            is SlateImage -> BlackoutState.SlateImage(imageUrl)
        }
    }


}
