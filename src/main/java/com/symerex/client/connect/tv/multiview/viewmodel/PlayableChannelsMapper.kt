/*
 * Chooses up to four multiview channels. The current channel comes first, if there is one. Recent
 * ids other than the current one fill the next slots, up to three with a current channel and four
 * without. Any slots still free are filled from the repository's lineup with playable channels not
 * already chosen. The work is done synchronously inside apply, and the result is wrapped with
 * Single.just. Ids that getChannel cannot resolve are dropped, so fewer than four channels may
 * come back. Example: current "A", recents [A, B, C, D, E] gives A, B, C, D and no lineup lookup.
 */
package com.symerex.client.connect.tv.multiview.viewmodel

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class PlayableChannelsMapper(
    val viewModel: MultiViewViewModel,
) : Function<List<String>, Single<List<Channel>>> {
    override fun apply(recentsChannelIds: List<String>): Single<List<Channel>> {
        val vm = this.viewModel
        val resultChannelIds = mutableListOf<String>()
        val currentChannelId = vm.currentChannelId
        // Four channels in total; the current channel takes one slot when present
        val maxCount: Int
        if (currentChannelId != null) {
            MultiViewViewModel.log("Add Current Playing Channel Id: $currentChannelId")
            resultChannelIds.add(
                currentChannelId
            )
            maxCount = 3
        } else {
            maxCount = 4
        }
        val filteredRecents = mutableListOf<String>()
        // Only the current id is removed here; a repeated id in recents is kept, takes two slots
        // and is not checked for playability.
        for (channelId in recentsChannelIds) {
            if (channelId != currentChannelId) {
                filteredRecents.add(channelId)
            }
        }
        val filteredCount = filteredRecents.take(
            maxCount
        )
        MultiViewViewModel.log(
            "Add Channels from Recents: $filteredCount"
        )
        resultChannelIds.addAll(
            filteredCount
        )
        val size = resultChannelIds.size
        val loader = vm.epgDataLoader
        // Example: no current channel and recents [B] leaves size 1, so resultCount is 3 and the
        // first three playable lineup channels other than B are appended.
        if (size < 4) {
            MultiViewViewModel.log(
                "Insufficient channel recents. Retrieve additional channel ids from regional channel lineup."
            )
            val resultCount = 4 - resultChannelIds.size
            // Taken once before the lineup scan, so the filter tests membership against the
            // recents and current id only, not against lineup ids added in the same pass.
            val resultChannelIdSet = resultChannelIds.toSet()
            resultChannelIds.addAll(
                loader.getChannels().asSequence()
                    .filter { channel: Channel ->
                        !resultChannelIdSet.contains(
                            channel.id
                        )
                                && EpgUtils.isPlayable(
                            channel
                        )
                    }
                    .map(
                        Channel::id
                    )
                    .take(
                        resultCount
                    ).toList()
            )
        }
        return Single.just(
            resultChannelIds.mapNotNull(
                loader::getChannel
            )
        )
    }
}
