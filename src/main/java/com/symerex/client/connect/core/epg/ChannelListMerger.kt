package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.util.StringUtils
import java.util.ArrayList
import java.util.HashMap

/**
 * Reconciles the channel list fetched from the API with the one stored in the DB for one region.
 * It returns one BatchChannel per API channel, or per DB channel when the API list is
 * empty.
 */
class ChannelListMerger(@JvmField val loader: EpgRepository, @JvmField val region: String?) :
        io.reactivex.rxjava3.functions.BiFunction<MutableList<ChannelData>, MutableList<ChannelData>, Any> {

    @Throws(Exception::class)
    override fun apply(
            channelListAPI: MutableList<ChannelData>,
            channelListDB: MutableList<ChannelData>
    ): Any {
        EpgRepository.logMessage("Start compareAndUpdateChannelData for region: $region")

        val batchChannels = mutableListOf<BatchChannel>()

        // if api channel list is empty return db list
        if (StringUtils.isEmpty(channelListAPI)) {
            if (StringUtils.isNotEmpty(channelListDB)) {
                channelListDB.forEach {
                    batchChannels.add(BatchChannel(it))
                }
            }
            return batchChannels
        }

        // This copy is taken before the removeAll calls below trim channelListAPI, so the returned
        // list still holds every API channel.
        val clonedChannelListAPI = mutableListOf<ChannelData>()
        clonedChannelListAPI.addAll(channelListAPI)

        // if db list is empty store the api list and return it
        if (!StringUtils.isNotEmpty(channelListDB)) {
            loader.db.storeChannels(channelListAPI, region!!)
            loader.batches = ArrayList()
            loader.db.removeChannelsNotInRegions(loader.regionTds)
            loader.updateRegions(true)

            channelListAPI.forEach {
                batchChannels.add(BatchChannel(it))
            }
            EpgRepository.logMessage("End compareAndUpdateChannelData for region: $region")
            return batchChannels
        }

        // unchanged only if both lists have the same size and every db channel equals the api channel with its id
        var isChannelListChanged = true
        if (channelListDB.size == channelListAPI.size) {
            val apiChannelsById = HashMap<String?, ChannelData>(channelListAPI.size)
            for (channel in channelListAPI) {
                apiChannelsById[channel.id] = channel
            }
            isChannelListChanged = false
            for (channel in channelListDB) {
                val apiChannel = apiChannelsById[channel.id]
                if (apiChannel == null || apiChannel != channel) {
                    isChannelListChanged = true
                    break
                }
            }
        }
        Logger2.instance().logFormatted(
                "EpgDataLoader", "The channel counts are API: {} and DB: {} for region {}",
                channelListAPI.size, channelListDB.size, region
        )
        if (isChannelListChanged) {
            Logger2.instance().info("I", "EPG RESET: Some channel data changed, need to pause EPG and reset everything!")

            Logger2.instance().info("I", "EPG RESET: Step #1: Pausing EpgBatchDataLoader to prevent new requests")
            Logger2.instance().info("I", "EPG RESET: Step #2: Cancelling scheduled and waiting for existing requests to end")
            loader.pauseAndCancelRequests()

            Logger2.instance().info("I", "EPG RESET: Step #3: Removing obsolete channels")
            // This keeps the untrimmed DB list, because the next line trims channelListDB and the
            // removal from channelListAPI still needs the full one.
            val previousDbChannels = ArrayList(channelListDB)
            // Whatever remains is a DB channel with no equal API channel: obsolete or changed. All
            // of these are deleted.
            channelListDB.removeAll(channelListAPI)
            loader.db.removeChannelData(channelListDB)
            // channelListAPI now holds only new or changed channels, so only those are stored
            // below. Both caller lists are mutated.
            channelListAPI.removeAll(previousDbChannels)

            Logger2.instance().info("I", "EPG RESET: Step #4: Re-initializing Batches list")
        }

        if (isChannelListChanged) {
            // Store Channels only if the Channels are changed
            loader.db.storeChannels(channelListAPI, region!!)

            loader.batches = ArrayList()
        }

        // The region cleanup runs on every call, because it is evaluated before the changed flag.
        if (loader.db.removeChannelsNotInRegions(loader.regionTds) > 0 || isChannelListChanged) {
            loader.updateRegions(true)
        }

        clonedChannelListAPI.forEach {
            batchChannels.add(BatchChannel(it))
        }

        EpgRepository.logMessage("End compareAndUpdateChannelData for region: $region")
        return batchChannels
    }
}
