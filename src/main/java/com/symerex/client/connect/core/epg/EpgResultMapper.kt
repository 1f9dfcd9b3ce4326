package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayList

/**
 * Stands in for a failed channel request of [region]; kind 1 (the guide's channel load) logs the
 * failure and gives an empty channel list, so the merge falls back to the channels stored for the
 * region (ChannelListMerger returns the stored list when the API list is empty).
 */
class EpgResultMapper(@JvmField val region: String?, @JvmField val kind: Int) : Function<Throwable, MutableList<ChannelData>> {

    override fun apply(error: Throwable): MutableList<ChannelData> {
        EpgRepository.logMessage("Channel request failed for region: $region: ${error.message}")
        return ArrayList()
    }
}
