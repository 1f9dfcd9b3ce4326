/*
 * Holds the multiview screen's shared state: the id of the channel now playing, the EPG repository
 * used to resolve channels, one program-lookup subscription and LiveData of per-channel view
 * models. The LiveData is created in init with an empty list. clear() disposes the subscription,
 * nulls it so it cannot be disposed twice, and resets the list to empty. The companion log helper
 * is also used by PlayableChannelsMapper.
 */
package com.symerex.client.connect.tv.multiview.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

class MultiViewViewModel: ViewModel() {

    var programSubscription : ConsumerSingleObserver<*>? = null
    val regionalChannelsLiveData: MutableLiveData<List<MultiviewChannelViewModel>>
    val epgDataLoader: EpgRepository = AppManager.appDependencies.epgRepository
    /**
     * Read by PlayableChannelsMapper: when set, this id goes first in the multiview list and is
     * dropped from the recents so it cannot appear twice.
     */
    var currentChannelId: String? = null
    /** Drops the program lookup in flight and the channels loaded so far. */
    fun clear() {
        programSubscription?.dispose()
        programSubscription = null
        regionalChannelsLiveData.value = emptyList()
    }

    companion object {
        fun log(s: String) {
            Logger2.getInstance().debug("MultiViewViewModel", s)
        }
    }
    init {
        regionalChannelsLiveData = MutableLiveData(emptyList())
    }
}
