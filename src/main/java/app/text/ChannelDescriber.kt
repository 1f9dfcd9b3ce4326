package app.text

import com.symerex.client.connect.core.epg.Channel

/** How log lines name a channel: its name and number, then its id, e.g. "News - 101 (ch42)". */
object ChannelDescriber {
    @JvmStatic
    fun describe(channel: Channel): String = "${channel.name} - ${channel.number} (${channel.id})"
}
