/*
 * Maps each Channel to its id string, for use as an RxJava Function in stream operators.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.epg.Channel

object ChannelIdMapper : Function<Channel, String> {
    override fun apply(channel: Channel): String {
        return channel.id
    }
}
