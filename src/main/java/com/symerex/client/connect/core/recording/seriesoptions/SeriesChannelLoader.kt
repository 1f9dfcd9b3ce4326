/*
 * Runs a guide search for a series' programs over a fixed time window, faceted by channel_id, and
 * turns the response into a stream of Channel objects. fetchSeriesChannels builds the query
 * options and SearchRequests.search runs them on the given scheduler. EntryNamesMapper then takes
 * the entry names of the first navigator, and ChannelsLookupFunction, given this loader, expands
 * that list into channels. The three fields are set once in the init block from the dependency
 * provider.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.connect.factories.AppDependencies
import io.reactivex.rxjava3.core.Scheduler
import app.rx.schedulers.Schedulers
import search.SearchRequests

class SeriesChannelLoader(provider: AppDependencies) {
    val recordingManager: RecordingManager
    val guideApi: GuideAPI
    val epgDataLoader: EpgRepository
    fun fetchSeriesChannels(seriesId: String, enabledChannels: Boolean): Observable<Channel> {
        val now = TimeUtils.now()
        val searchestime = TimeUtils.startTimeSeconds(5, now)
        // 24 * 14 * 3600 = 1,209,600 seconds, sent as the timeslice that starts at searchestime.
        val oneDayInSeconds = (24 * 14 * 3600).toLong() // 2 weeks search timeslice
        val optionsMap: MutableMap<String, String> = HashMap()
        optionsMap["ref_types"] = "program"
        optionsMap["series_id"] = seriesId
        optionsMap["facets"] = "channel_id"
        optionsMap["start_time"] = searchestime.toString()
        optionsMap["timeslice"] = oneDayInSeconds.toString()
        // offer_ids is sent only when enabledChannels is true, as the sorted CSV of the stored
        // offer ids. regions is sent either way.
        if (enabledChannels) {
            val activeOfferIds = StringUtils.listToSortedCSV(PreferenceUtils.getOfferIds())
            optionsMap["offer_ids"] = activeOfferIds
        }
        val regions = AppManager.appDependencies.regionSettings().sortedUserRegion
        optionsMap["regions"] = regions
        val scheduler: Scheduler = Schedulers.io()
        return SearchRequests
            .search(guideApi, optionsMap, scheduler, false, "")
            .map(EntryNamesMapper)
            .toObservable()
            .flatMap(ChannelsLookupFunction(this))
    }

    /**
     * Maps a SearchDetailsResponse to the names of its first navigator's entries
     */
    object EntryNamesMapper : Function<SearchDetailsResponse, List<String>> {
        override fun apply(response: SearchDetailsResponse): List<String> {
            // Assumes there is at least one navigator; an empty navigators collection makes this
            // index fail.
            val entries = response.navigators[0].entries
            return entries.map { it.name }
        }
    }

    init {
        recordingManager = RecordingManager
        guideApi = provider.epgRepository.epgApi
        epgDataLoader = provider.epgRepository
    }
}
