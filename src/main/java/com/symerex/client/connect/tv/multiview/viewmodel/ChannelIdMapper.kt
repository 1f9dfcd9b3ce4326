/*
 * Maps a list of channel content items to their ids, keeping the order, as an RxJava mapping step.
 */
package com.symerex.client.connect.tv.multiview.viewmodel

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Function

object ChannelIdMapper : Function<List<ContentData>, List<String>> {
    override fun apply(
        channels: List<ContentData>,
    ): List<String> {
        return channels.map(
            ContentData::id
        )
    }
}
