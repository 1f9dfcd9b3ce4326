package com.symerex.client.connect.core.epg

import app.content.ContentFilter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper

/**
 * The channel line-up that the remote's number keys tune through: the guide's channels
 * (EpgRepository) in line-up order. Readers that walk [channels] hold [lock].
 */
class ChannelLineup {

    /** Held while the line-up is read channel by channel. */
    val lock = Any()

    /** The line-up's channels in order; none before the guide has loaded. */
    val channels: List<Channel>
        get() = AppManager.appDependencies.getEpgRepository()?.getChannels() ?: emptyList()

    /** The most digits a channel number of the line-up has; a typed number longer than this is dropped. */
    val maxChannelNumberLength: Int
        get() = synchronized(lock) { channels.maxOfOrNull { it.number.toString().length } ?: 0 }

    /**
     * The channel a typed [number] tunes to: the first channel with that number, in line-up order.
     * Tuning live ([isLive]) takes only channels whose content the restrictions allow; from the
     * guide any channel of the line-up is taken. Null when none fits.
     */
    fun findChannel(number: Long, isLive: Boolean): Channel? = synchronized(lock) {
        channels.firstOrNull { channel ->
            channel.number == number && (!isLive || ContentFilter.isAllowed(ContentDataMapper.fromChannel(channel)))
        }
    }
}
