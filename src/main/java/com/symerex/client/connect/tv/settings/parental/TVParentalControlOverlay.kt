package com.symerex.client.connect.tv.settings.parental

/** The parental control notice over the TV player, and the channel changes made from it. */
object TVParentalControlOverlay {

    /** Which way a channel change goes through the lineup: up to the next channel, down to the one before. */
    enum class ChannelChangeDirection {
        DIRECTION_UP,
        DIRECTION_DOWN
    }
}
