/*
 * Builds a value on demand, choosing one of three jobs by kind; owner and argument must have the
 * type that kind expects, or the casts throw. Kind 0 turns a ContentData into a BadgeInfo and
 * wraps it in Single.just. Kind 1 assembles a Single over a series recording's channels. Any other
 * kind wraps an episode fetch so that errors become a value. BadgePresenter passes kind 0 to
 * Single.defer, so get runs at each subscription, on the IO thread chosen there.
 */
package app.badge

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.RecordingsFunction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.CarouselPipelineStep
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.seriesoptions.ChannelsLookupFunction
import com.symerex.client.connect.core.recording.seriesoptions.ChannelIdMapper
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.TimeUtils
import episodes.EpisodeMapper
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import app.dispatch.SeriesLoader
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

class ContentSupplier(
    val kind: Int,
    val owner: Any,
    val argument: Any,
) : Supplier<Any> {

    override fun get(): Any {
        return when (kind) {
            // Builds the badge info of a content item
            0 -> {
                val presenter = owner as BadgePresenter
                val data = argument as ContentData
                val stateHelper = presenter.stateHelper

                val badgeInfo = BadgeInfo(0)
                val type = data.type
                // A shared ref's status merges all of its assets: its children when it has any,
                // otherwise its search-hit assets.
                if ((type == ContentData.Type.SHARED_REF) || (type == ContentData.Type.SHARED_REF_SEARCH_HIT)) {
                    var isLive = false
                    var isOnNow = false
                    var isUpcoming = false
                    var hasVod = false
                    var isExpired = false

                    // In this loop isLive, isOnNow and isExpired stick once any program child sets
                    // them. isUpcoming is forced false on every pass whenever a recording with
                    // recorded content exists for the sharedId, so such an item is never upcoming.
                    if (data.children.isNotEmpty()) {
                        val existingRecording = RecordingManager.storage.getRecordingsBySharedId(data.sharedId)
                            .firstOrNull { RecordingUtils.hasRecordedContent(it) }
                        val hasExistingRecording = existingRecording != null

                        val refs = data.children
                        for (ref in refs) {
                            if ("program".equals(ref.refType, ignoreCase = true)) {
                                val program = ref.programData
                                isLive = if (!isLive) {
                                    (ref.isAiring() && program != null && program.is_live)
                                } else {
                                    true
                                }
                                isOnNow = if (!isOnNow) {
                                    (program != null && !program.is_live && ref.isAiring())
                                } else {
                                    true
                                }
                                isUpcoming = if (!hasExistingRecording) {
                                    isUpcoming || ref.isUpcoming()
                                } else {
                                    false
                                }
                                isExpired = if (!isExpired) {
                                    ref.isExpired()
                                } else {
                                    true
                                }
                            } else if ("vod".equals(ref.refType, ignoreCase = true)) {
                                hasVod = true
                            }
                        }
                    } else {
                        // This path compares raw timestamps with now and never sets isLive. For
                        // example, with start 100, end 200 and now 150 the asset is on now. At now
                        // 200 it is neither on now nor expired, because end < now is false.
                        val currentTimeMs = TimeUtils.now()
                        val refs = data.sharedRefSearchHitsAssets
                        for (ref in refs) {
                            if ("program".equals(ref.ref_type, ignoreCase = true)) {
                                isOnNow = isOnNow ||
                                    ((ref.start_time <= currentTimeMs) && (currentTimeMs < ref.end_time))
                                isUpcoming = isUpcoming ||
                                    (ref.start_time > currentTimeMs)
                                isExpired =
                                    isExpired ||
                                            (ref.end_time < currentTimeMs)
                            } else if (
                                "vod".equals(
                                    ref.ref_type, ignoreCase = true,
                                )
                            ) {
                                hasVod = true
                            }
                        }
                    }

                    // Priority is live, then on_now, then upcoming. Upcoming also needs no VOD
                    // asset and no expired program; for example, one upcoming program plus one VOD
                    // gives no status.
                    if (isLive) {
                        badgeInfo.status = "live"
                    } else if (isOnNow) {
                        badgeInfo.status = "on_now"
                    } else if (isUpcoming && (!hasVod) && (!isExpired)) {
                        badgeInfo.status = "upcoming"
                    }

                    // For shared refs, playback state is applied before the recents lookup and the
                    // content state.
                    stateHelper.applyPlaybackState(badgeInfo, data)

                    // IDs of the shared assets or of the search hits
                    val refIds: ArrayList<String>
                    if (data.children.isNotEmpty()) {
                        refIds = ArrayList(data.children.map { it.id })
                    } else {
                        refIds = ArrayList(data.sharedRefSearchHitsAssets.map { it.ref_id })
                    }

                    // Recordings that cannot be found, or that have a null program_id, are
                    // dropped, so only real program ids join the lookup.
                    val associatedRecIds =
                        RecordingManager.sharedIdIndex.getRecordingIds(data.sharedId)
                    val programIds =
                        ArrayList(
                            associatedRecIds.map {
                                RecordingManager.getRecording(it)
                            }
                                .map { it?.program_id }
                                .filter { it != null }
                                .map { it as String? },
                        )

                    // The most recently watched entry wins
                    var mostRecentItem = refIds
                        .plus(programIds)
                        .map { stateHelper.recentsRepository.findItem(it) }
                        .filterNotNull()
                        .maxByOrNull { it.item?.creation_time ?: 0L }

                    // The candidate with the highest creation_time wins, and a null creation_time
                    // counts as 0. If no ref or program id has a recents entry, the item's own id
                    // is tried, then its sharedId.
                    if (mostRecentItem == null) {
                        mostRecentItem = stateHelper.recentsRepository.findItem(data.id)
                    }

                    if (mostRecentItem == null) {
                        mostRecentItem = stateHelper.recentsRepository.findItem(data.sharedId)
                    }

                    if (mostRecentItem != null) {
                        // Both values are parsed from strings; null or non-numeric text gives 0,
                        // so "1200" becomes 1200 and "abc" becomes 0.
                        badgeInfo.position = mostRecentItem.item.current_stream_position?.toIntOrNull() ?: 0
                        badgeInfo.duration = mostRecentItem.item.duration?.toIntOrNull() ?: 0
                    }

                    BadgeStateHelper.applyContentState(badgeInfo, data)
                    badgeInfo.recordingStatus = RecordingUtils.getRecordingStatus(data.recording)
                } else {
                    // Non-shared items take their status only from their own program and airing
                    // window, with the same live, on_now, upcoming priority.
                    val program = data.programData
                    if ((data.isAiring()) && (program != null && program.is_live)) {
                        badgeInfo.status = "live"
                    } else if ((program != null && !program.is_live) && data.isAiring()) {
                        badgeInfo.status = "on_now"
                    } else if (data.isUpcoming()) {
                        badgeInfo.status = "upcoming"
                    }

                    BadgeStateHelper.applyContentState(badgeInfo, data)
                    badgeInfo.recordingStatus = RecordingUtils.getRecordingStatus(data.recording)
                    // Here playback state comes after content state and recording status, the
                    // reverse of the shared-ref order.
                    stateHelper.applyPlaybackState(badgeInfo, data)

                    // Progress is filled only when not hidden. Duration comes from the recording
                    // window, else the program, else the item. For example, a recording from 1000
                    // to 4600 gives 3600.
                    if (!ClientUtils.isProgressHidden()) {
                        val contentDuration: Long
                        val currentPos = ClientUtils.getResumePosition(data.id)

                        if (data.isRecording()) {
                            // Relies on isRecording() meaning recording is set; a null recording
                            // throws NullPointerException here.
                            val recording = data.recording!!
                            contentDuration = recording.end_time - recording.start_time
                        } else {
                            if (program != null) {
                                contentDuration = program.duration.toLong()
                            } else {
                                contentDuration = data.duration.toLong()
                            }
                        }

                        badgeInfo.duration = contentDuration.toInt()
                        badgeInfo.position = currentPos.toInt()
                    }
                }
                // Everything above ran synchronously inside get; the Single only carries the
                // finished result.
                Single.just(badgeInfo)
            }
            // Loads the channels of a series recording
            1 -> {
                // Owner is the loader and argument is the series id. A missing series recording
                // yields an empty channel list rather than failing.
                val loader = owner as SeriesChannelLoader
                val seriesId = argument as String

                val seriesRecording =
                    loader.recordingManager.getSeriesRecording(seriesId)

                val channels: List<String> =
                    seriesRecording?.channelIds?.toList() ?: emptyList()

                val guideChannelIds =
                    loader.fetchSeriesChannels(seriesId, false)

                // Recorded channels go through ChannelsLookupFunction and are merged with the
                // guide channels. Duplicates are dropped by ChannelIdMapper's key, the rest are
                // collected into one list, mapped by RecordingsFunction kind 4 and flat-mapped by
                // CarouselPipelineStep kind 2. Nothing is subscribed here; the caller subscribes
                // to the returned Single.
                val singleChannelsSource =
                    Observable.just(channels)
                val flowable = singleChannelsSource
                    .flatMap(ChannelsLookupFunction(loader))

                SingleFlatMap(
                    Observable.merge(guideChannelIds, flowable)
                        .distinct(ChannelIdMapper)
                        .toList()
                        .map(RecordingsFunction(loader, 4)),
                    CarouselPipelineStep(
                        2,
                        seriesId,
                        seriesRecording,
                    ),
                )
            }
            // Fetches the latest available episode
            else -> {
                // A successful fetch passes through unchanged. On error, EpisodeMapper kind 0,
                // built with the ContentData argument, turns the throwable into the emitted value
                // instead of failing the Single.
                Logger2.getInstance().log("d", "Fetching latest available episode.")
                val loader = owner as SeriesLoader
                io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn(
                    SeriesLoader.fetchEpisodes(
                        loader.seriesId, loader.regionId, false, false,
                    ),
                    EpisodeMapper(0, argument as ContentData),
                    null,
                )
            }
        }
    }
}
