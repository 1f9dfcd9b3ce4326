/*
 * One MergedFunction whose behaviour is picked by caseId, so a single class serves as the mapper
 * for many reactive chains. Its jobs include filtering episodes by DMA, padding guide rows with
 * placeholders, grouping programs into time slots, and turning tile and search responses into item
 * streams. It also updates data sources' hasMore flags, falls back to a saved client config, and
 * resolves catchup playback. The captured object holds the state each case needs, and many cases
 * mutate it before returning. The result type differs per case (list, Observable, Single,
 * MediaSource or Pair), so each caller must match the case it built.
 */
package app.dispatch

import io.reactivex.rxjava3.core.Observable
import aggregator.SearchQueryHolder
import android.content.Context
import android.util.TimingLogger
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.CatchupDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.OnDemandInventoryDataSource
import com.symerex.client.connect.core.datasources.SearchResultDataSource
import com.symerex.client.connect.core.datasources.ProfileRecommendationDataSource
import com.symerex.client.connect.core.datasources.RecordingsDataSource
import com.symerex.client.connect.core.datasources.MarketingTilesDataSource
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.EpgUtils
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.authorization.PlaybackAuthorization
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.getRecording
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.sharedref.SharedRef
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import common.CompletableFactory
import config.ClientConfigLogTag
import functions.MapFunction
import app.content.ContentEpgPair
import guide.GuideLoader
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import kotlin.Pair
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale
import lineup.LineupSource
import timeline.TimeSlot
import app.alerts.ChainedFunction
import app.playback2.ContentGroup
import playback.CatchupRequest
import playback.CatchupResolver
import app.seekthumb.MediaSource
import playback.TimingConsumer
import schedulers.SchedulerProvider
import media.config.MediaConfig
import app.tasks3.DispatchCallable
import java.util.concurrent.Callable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

/**
 * Each caseId expects its own type for obj and for captured, and the casts fail with
 * ClassCastException if they do not match. Any caseId above 15 falls to the else branch, which
 * pairs a MediaConfig with a PlaybackAuthorization.
 */
class SwitchMapper(val captured: Any, val caseId: Int) : MergedFunction {
    /**
     * Cases that need only obj ignore captured; all others read or write it as a side effect.
     */
    override fun apply(obj: Any): Any {
        return when (caseId) {
            0 -> {
                // Keeps input order and drops content that EpgDmaManager reports as not visible
                // under the helper's dmaFilter. The filtered list becomes the first list of an
                // EpisodeSchedule whose second list is empty.
                val episodes = obj as List<ContentData>
                val pinHelper = captured as PinKeypadHelper

                val list: MutableList<ContentData> = ArrayList()
                val dmaManager: EpgDmaManager = AppManager.appDependencies.getEpgDmaManager()

                for (content in episodes) {
                    if (dmaManager.isVisible(
                            content, pinHelper.dmaFilter
                        )
                    ) {
                        list.add(content)
                    }
                }
                EpisodeSchedule(list, listOf())
            }

            1 -> {
                // The incoming list is extended in place and then stored in cache.items, so the
                // caller's list and the cache hold the same instance.
                val contentPairs = obj as MutableList<ContentEpgPair>
                val cache = captured as GuideLoader

                // A channel appearing in several pairs counts once, and only repository channels
                // missing from this set get a placeholder.
                val existing: MutableSet<String> = HashSet()
                for (pair in contentPairs) {
                    existing.add(pair.channel.id)
                }

                // Add a placeholder entry for every channel that has no guide data yet
                for (channel in AppManager.appDependencies.epgRepository.getChannels()) {
                    if (!existing.contains(channel.id)) {
                        // Each placeholder program starts at TimeUtils.currentSlotStart(30) with
                        // duration 1800L and is tied to the missing channel's id.
                        val epgData = EpgUtils.placeholderProgram(
                            TimeUtils.currentSlotStart(30), 1800L, channel.id
                        )
                        contentPairs.add(ContentEpgPair(channel, ContentDataMapper.fromProgram(epgData)))
                    }
                }
                cache.items = contentPairs
                contentPairs
            }

            2 -> {
                val searchResp = obj as SearchHitDetails
                val sharedRef = searchResp.result.shared_ref

                // The shared_ref itself is never mapped. Its presence makes this call pop the head
                // of the captured list, so each such hit consumes one queued SharedRef in call
                // order. When the queue is empty, the hit's program is mapped instead.
                if (sharedRef != null) {
                    val remaining = captured as LinkedList<SharedRef>
                    if (remaining.size > 0) {
                        return ContentDataMapper.fromSharedRef(remaining.pop())
                    }
                }
                ContentDataMapper.fromProgram(searchResp.result.program)
            }

            // fetcher.currentSlot outlives a single call, so a slot still open at the end of one
            // page keeps collecting programs from the next page. An empty page returns an empty
            // stream and leaves that slot untouched.
            3 -> {
                val contentList = obj as List<ContentData>
                val fetcher = captured as LineupSource.Fetcher
                if (StringUtils.isEmpty(contentList)) {
                    Observable.empty()
                } else {
                    val lineups: MutableList<TimeSlot> = ArrayList()

                    if (fetcher.currentSlot == null) {
                        // The first slot never starts before request.minStartTime. For example, a
                        // floored start of 1000 with minStartTime 1200 gives a slot starting at
                        // 1200.
                        val start =
                            Math.max(TimeUtils.floorToMinutes(30, contentList[0].program.start_time), fetcher.request.minStartTime)
                        fetcher.currentSlot = TimeSlot(start)
                    }

                    for (content1 in contentList) {
                        val current = fetcher.currentSlot
                        val windowStart = current!!.startTime

                        // In the live slot, keep programs still running that overlap the slot
                        if (windowStart == fetcher.owner.liveSlotStart) {
                            val startTime: Long = content1.program.start_time
                            val endTime: Long = content1.program.end_time
                            if (endTime > windowStart && windowStart + current.duration > startTime) {
                                if (endTime > TimeUtils.now()) {
                                    fetcher.currentSlot!!.items.add(content1)
                                }
                                continue
                            }
                        }
                        val startTime = content1.program.start_time
                        // Programs starting before minStartTime are skipped wherever they fall.
                        if (startTime < fetcher.request.minStartTime) {
                            continue
                        }
                        if (CompletableFactory.isBetween(
                                startTime, windowStart, windowStart + current.duration
                            )
                        ) {
                            fetcher.currentSlot!!.items.add(content1)
                            continue
                        }
                        // A program outside the current window closes that slot, which is emitted
                        // only if non-empty. A new slot then opens at this program's floored
                        // start, so gaps never yield empty slots.
                        if (fetcher.currentSlot != null && !fetcher.currentSlot!!.items.isEmpty()) {
                            lineups.add(fetcher.currentSlot!!)
                        }
                        fetcher.currentSlot = TimeSlot(TimeUtils.floorToMinutes(30, content1.program.start_time))
                        fetcher.currentSlot!!.items.add(content1)
                    }

                    // Only the last page flushes the open slot and resets it to null. Earlier
                    // pages keep it open for the next call.
                    if (!fetcher.request.pager.hasMore()) {
                        if (fetcher.currentSlot != null && !fetcher.currentSlot!!.items.isEmpty()) {
                            lineups.add(fetcher.currentSlot!!)
                            fetcher.currentSlot = null
                        }
                    }
                    Observable.fromIterable(lineups)
                }
            }

            4 -> {
                val tileRows = obj as AggregatorTileListResponse.Tiles
                val items: MutableList<Any> = ArrayList()

                // The header always comes first, even when tile_items is empty, followed by one
                // mapped item per tile in order.
                items.add(ContentDataMapper.header(tileRows.tile_name, null))

                for (tile in tileRows.tile_items) {
                    items.add(ContentDataMapper.fromTile(tile))
                }
                Observable.fromIterable(items)
            }

            5 -> {
                val searchResp = obj as SearchDetailsResponse
                val datasource = captured as CatchupDataSource

                Logger2.getInstance().debug(
                    "CatchupDataSource",
                    "Got {} hits",
                    searchResp.hits.size
                )
                // hasMore becomes false on an empty page or once every result is covered. For
                // example, total 50 with offset 40 and 10 hits gives 50 <= 50, so false; with 8
                // hits, 50 <= 48 is false, so hasMore stays true.
                datasource.hasMore =
                    !(searchResp.hits.isEmpty() || searchResp.total <= searchResp.hits.size + datasource.offset)

                Observable.fromIterable(searchResp.hits)
            }

            6 -> {
                val tileRows = obj as AggregatorTileListResponse.Tiles
                val datasource = captured as MarketingTilesDataSource
                // This source is treated as a single page, so hasMore is cleared before the
                // emptiness check. An empty tile list becomes a DATA_ERROR using a message string
                // from tileSource.
                datasource.hasMore = false

                if (!StringUtils.isNotEmpty(tileRows.tile_items as Collection<*>)) {
                    Observable.error(
                        SimpleException(
                            ErrorType.DATA_ERROR, datasource.tileSource.getString(2132018300)
                        )
                    )
                } else Observable.fromIterable(tileRows.tile_items)
            }

            7 -> {
                val aggGroup = obj as ContentGroup
                val datasource = captured as ProfileRecommendationDataSource
                // hasMore is copied from the group, and an empty group yields an empty stream
                // without changing that flag.
                datasource.hasMore = aggGroup.hasMore
                val nested = aggGroup.items

                if (StringUtils.isNotEmpty(nested)) Observable.fromIterable(nested)
                else Observable.empty()
            }

            8 -> {
                val mappedItems = obj as List<Recording>
                val datasource = captured as RecordingsDataSource
                // With no recordingCursor, hasMore falls to false. The mapped recordings are
                // passed on to RecordingManager for series enrichment.
                datasource.hasMore = datasource.recordingCursor?.hasMore() ?: false
                RecordingManager.fetchEpisodeRecordingsWithSeriesData(mappedItems)
            }

            9 -> {
                val aggGroup = obj as ContentGroup
                val datasource = captured as SearchResultDataSource
                datasource.hasMore = aggGroup.hasMore
                val nested = aggGroup.items

                // Unlike case 7, an empty group here also forces hasMore to false, whatever the
                // group reported.
                if (StringUtils.isEmpty(nested)) {
                    datasource.hasMore = false
                    Observable.empty()
                } else Observable.fromIterable(nested)
            }

            10 -> {
                val aggGroup = obj as ContentGroup
                (captured as OnDemandInventoryDataSource).hasMore = false
                val variations = arrayOf<ContentGroup?>(aggGroup)

                if (StringUtils.hasItems(variations) && variations[0] != null) Observable.fromIterable(
                    aggGroup.items
                )
                else Observable.error(SimpleException(ErrorType.DATA_ERROR))
            }

            11 -> {
                val error = obj as Throwable
                Logger2.getInstance().warn(ClientConfigLogTag.TAG, "Error while loading remote client-config, Error: {}", error.message)

                // Used as an error handler for remote config loading: the failure is logged, then
                // a copy saved in the "saved_client_config" preferences is looked up.
                val prefs = (captured as Context).getSharedPreferences(
                    "saved_client_config", Context.MODE_PRIVATE
                )
                var uxMode: String? = AppManager.appDependencies.getProfileManager().uxMode
                if (!StringUtils.hasText(uxMode)) {
                    uxMode = null
                }

                // A ux mode without text is treated as null, so the key is the base one. With mode
                // "lite", the key would be "client_config_raw_json_lite".
                val key =
                    if (StringUtils.hasText(uxMode)) "client_config_raw_json_" + uxMode
                    else "client_config_raw_json"

                val cachedJson = prefs.getString(key, null)

                // Fall back to the last config saved in shared prefs
                if (StringUtils.hasText(cachedJson)) {
                    Logger2.getInstance().warn(ClientConfigLogTag.TAG, "Attempting to load last saved config from shared prefs")
                    // The saved JSON is parsed lazily through DispatchCallable case 4 when the
                    // Single is subscribed. Without saved text, the original error is re-emitted
                    // unchanged.
                    val parsedConfig = Single.fromCallable(DispatchCallable(cachedJson, 4) as Callable<Any>)
                    parsedConfig
                } else Single.error(error)
            }

            12 -> {
                val content = obj as ContentData
                val manager = captured as MediaSource
                // Records the resolved content on the captured MediaSource and forwards that same
                // instance downstream.
                manager.resolvedContent = content
                manager
            }

            13 -> {
                val manager = obj as MediaSource
                val mediaContent = manager.content

                val hasCatchup = mediaContent.program.is_catchup_enabled
                val hasStartover = mediaContent.program.is_startover_enabled
                // The recording lookup runs only for programs with catchup or startover enabled.
                // Anything else emits Result2.Failure straight away, which case 14 turns into an
                // error.
                if (hasCatchup || hasStartover) {
                    // The lookup subscribes on the io scheduler and delivers on the UI scheduler.
                    // It logs a timing step through TimingConsumer and routes errors through
                    // ResponseMapper(14).
                    RecordingUtils.getRecording(mediaContent.id)
                        .toObservable().observeOn(SchedulerProvider.uiScheduler())
                        .subscribeOn(Schedulers.io())
                        .doOnNext(
                            TimingConsumer(
                                captured as TimingLogger, 2
                            )
                        )
                        .onErrorResumeNext(ResponseMapper(14) as io.reactivex.rxjava3.functions.Function<Throwable, Observable<Result2<Recording>>>)
                } else Observable.just(Result2.Failure)
            }

            14 -> {
                val recordingResult = obj as Result2<*>
                val manager = captured as CatchupRequest

                // A Failure result ends the chain with an error carrying the "Could not fetch
                // catchup details" message.
                if (recordingResult is Result2.Failure) {
                    Single.error<Any>(SimpleException("Could not fetch catchup details"))
                } else {
                    val streamConfig = manager.source.channelId
                    val recording = (recordingResult as Result2.Success<*>).value as Recording
                    // Looks up the program on the request's channel at the recording's start_time
                    // scaled by 1000. ChainedFunction(7) maps that program together with the
                    // recording, and CatchupResolver flat-maps the result.
                    val channelFlow =
                        AppManager.appDependencies.epgRepository.getProgramAt(recording.start_time * 1000L, streamConfig, false)
                            .map(ChainedFunction(7, manager, recording))
                    val mapper = CatchupResolver(manager)
                    SingleFlatMap(channelFlow, mapper)
                }
            }

            15 -> {
                val resp = obj as AggregatorTileListResponse

                if (!StringUtils.isEmpty(resp.tiles as Collection<*>)) {
                    // Replace tile names with their localized strings where one exists
                    for (mCtas in resp.tiles) {

                        // Builds a dictionary key from the lowercased tile name, with
                        // SearchQueryHolder.SEPARATORS matches replaced by "_". If SEPARATORS
                        // matches a space, "Top Picks" becomes "aggregator_top_picks".
                        val key = "aggregator_" + SearchQueryHolder.SEPARATORS.replace(
                            mCtas.tile_name.lowercase(Locale.ROOT), "_"
                        )
                        val value: String = AppManager.appDependencies.getClientDictionary().getString(key)

                        // An empty dictionary value keeps the server's name, and a found one
                        // renames the tile in place inside the response.
                        if (!value.isEmpty()) {
                            mCtas.tile_name = value
                        }
                    }
                    Observable.fromIterable(resp.tiles)
                } else Observable.empty()
            }

            else -> {
                // Pairs the captured MediaConfig with the incoming PlaybackAuthorization, in that
                // order.
                val defaultUrl = obj as PlaybackAuthorization
                Pair(captured as MediaConfig, defaultUrl)
            }
        }
    }
}
