package app.tv.mainnav

import app.tv.flow.PlaybackRequest
import com.symerex.client.connect.core.epg.Channel

/**
 * A channel change that a screen holds back: the channel it waits to tune and the playback
 * request made for it that has not been launched yet. A screen that tunes this way keeps one as
 * its channelChangeHelper. Picking something else to play drops the waiting channel, and the menu
 * closes itself for the player only while no request waits.
 */
class PendingChannelChange {
    /** The channel waiting to be tuned, or null for none. */
    var pendingChannel: Channel? = null

    /** The playback request made for the change and not launched yet, or null for none. */
    var pendingRequest: PlaybackRequest? = null
}
