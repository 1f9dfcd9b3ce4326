/*
 * One function object serves several unrelated Rx steps, with the constructor's type code picking
 * the branch in apply and firstVar and secondVar acting as that branch's captured arguments. The
 * largest branch builds the recents feed. It sorts recent entries into buckets by reference type
 * and drops the item now playing unless the data source allows it. It then starts one fetch per
 * non-empty bucket, merges them, removes duplicates, records each item in a shared map and passes
 * the gathered list to OttMediaMapper. The other branches merge search results, take the first
 * item of a content group, decide whether a media URL failure can be ignored, run a PIN
 * authorization check, build alert info, or log a series failure and fall back to the given
 * source.
 */
package app.playback2

import app.dispatch.MergedFunction
import app.authorization.PinChecker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.authorization.check.AuthorizationCheck
import app.connect.ConnectPlatformAppDependencies
import app.content.util.LineupUtils
import app.debug.keys.StringKeyLogger
import app.dispatch.PlaybackResolveMapper
import app.dispatch.ContentConsumer
import app.dispatch.ContentMapper
import app.dispatch.ResultMapper3
import app.dispatch.DetailsMapper
import app.dispatch.ResponseMapper
import app.dispatch.ResponseMapper2
import app.dispatch.ResultMapper
import app.eas.AlertInfo
import app.eas.EasAlertManager
import app.media2.MediaUrlLoader
import app.media2.PlaybackController
import app.personalization.RecentEntry
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.OttMediaMapper
import com.symerex.client.connect.core.datasources.ValidatedDataSource
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.SearchResponse
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import java.io.File

/**
 * The meaning and runtime type of firstVar and secondVar depend entirely on type, and every cast
 * in apply is unchecked, so pairing a type code with the wrong arguments fails with
 * ClassCastException only when apply runs.
 */
class PlaybackSessionModelFactory(
    val type: Int,
    val firstVar: Any?,
    val secondVar: Any?
) : MergedFunction {

    /**
     * t is the upstream value for the chosen branch: a search response, a list of recent entries,
     * a content group, a Throwable, a Boolean or a File, and the return type varies to match.
     */
    override fun apply(t: Any): Any {
        when (type) {
            // Combines the response t with the request in secondVar using the search service held
            // in firstVar.
            0 -> return (firstVar as OnDemandSearchService)
                .mergeSearchResults(secondVar as SearchRequest, t as SearchResponse)

            1 -> {
                val recentEntries = t as List<RecentEntry>
                val recentsDataSource = firstVar as ValidatedDataSource
                // With no entries the result completes at once without emitting, and the data
                // source's empty flag is left as it was.
                if (StringUtils.isEmpty(recentEntries)) {
                    return Observable.empty<Any>()
                } else {
                    recentsDataSource.empty = false
                    val currentSession: MediaSource? =
                        PlaybackController.getInstance().getCurrentSource()
                    // Picks the one ID to hide. A live session gives its content ID. A recording
                    // gives the recording ID while RecordingManager still finds it, otherwise its
                    // content ID. No session falls back to ClientUtils' current content ID. For
                    // example, a playing recording whose ID is no longer found hides its content
                    // ID instead.
                    val entryIdToExclude: String? = if (currentSession != null) {
                        when (currentSession.mediaType) {
                            MediaConstants.MEDIA_TYPE.LIVE -> currentSession.content.contentId
                            MediaConstants.MEDIA_TYPE.RECORDING ->
                                if (RecordingManager.findRecording(currentSession.getRecording().id) != null)
                                    currentSession.getRecording().id
                                else
                                    currentSession.content.contentId
                            else -> currentSession.content.contentId
                        }
                    } else {
                        ClientUtils.getCurrentContentId()
                    }
                    // Compared only against entries of type channel, case-insensitively, so a live
                    // channel is hidden even when entryIdToExclude differs.
                    val channelBlackoutId = MediaAvailability.getLiveChannelId()
                    // Each bucket keeps the order of recentEntries, which matters for the VOD cap
                    // below.
                    val recordingIds: MutableList<String> = mutableListOf<String>()
                    val programIds: MutableList<String> = mutableListOf<String>()
                    val vodIds: MutableList<String> = mutableListOf<String>()
                    val channelIds: MutableList<String> = mutableListOf<String>()
                    val seriesIds: MutableList<String> = mutableListOf<String>()
                    for (recentEntry in recentEntries) {
                        val recentsListItem = recentEntry.item
                        val id = recentsListItem.ref_id
                        val type: String = recentsListItem.ref_type
                        // Both exclusion checks set this to includeCurrentlyPlaying rather than
                        // false, so a data source with that flag on keeps the playing item.
                        var includeItem = true

                        //If this item is the currently playing live channel or content
                        if ("channel".equals(type, ignoreCase = true) &&
                            channelBlackoutId != null && channelBlackoutId.equals(
                                id,
                                ignoreCase = true
                            )
                        ) {
                            Logger2.getInstance().debug("b0", "Excluding currently playing live mode channel ID: $channelBlackoutId")
                            includeItem = recentsDataSource.includeCurrentlyPlaying
                        } else if (entryIdToExclude != null && entryIdToExclude.equals(
                                id,
                                ignoreCase = true
                            )
                        ) {
                            Logger2.getInstance().debug("b0", "Excluding currently playing content ID: $entryIdToExclude")
                            includeItem = recentsDataSource.includeCurrentlyPlaying
                        }

                        // If series item is not OTT, exclude it from the data
                        if (type.equals("series") &&
                            !recentsListItem.lineup.equals("bte2")
                        ) {
                            Logger2.getInstance().debug("b0", "Excluding Non OTT Series Recents: " + recentsListItem.ref_id)
                            includeItem = false
                        }

                        // An entry whose type matches none of the five names falls through the
                        // when and is dropped without a log line.
                        if (includeItem) {
                            when {
                                "recording"
                                    .equals(type, ignoreCase = true) -> recordingIds.add(id)

                                "vod"
                                    .equals(type, ignoreCase = true) -> vodIds.add(id)

                                "program"
                                    .equals(type, ignoreCase = true) -> programIds.add(id)

                                "channel"
                                    .equals(type, ignoreCase = true) -> channelIds.add(id)

                                "series"
                                    .equals(type, ignoreCase = true) -> seriesIds.add(id)
                            }
                        }
                    }

                    // Starts as an empty stream and each bucket merges its fetch in, so with every
                    // bucket empty the final list is empty and the mapper still runs.
                    var contentFlowables: Observable<Any> = Observable.empty<Any>()
                    // Filled by ContentConsumer as items pass, and it is complete before
                    // OttMediaMapper uses it, because toList emits only after every merged source
                    // finishes.
                    val contentDataMap = HashMap<String, ContentData>()

                    //Fetch VOD Content if Service is Available.
                    if (vodIds.isNotEmpty() && (recentsDataSource.vodEnabled || MediaAvailability.isVodAvailable())) {
                        var requestedVodIds: List<String> = vodIds
                        // A maxItems of -1 means no cap. With maxItems 3 and five VOD IDs, only
                        // the first three are requested. A maxItems of 0 gives an empty list,
                        // which takes the error path below.
                        if (recentsDataSource.maxItems != -1 && vodIds.size > recentsDataSource.maxItems) {
                            requestedVodIds = vodIds.subList(0, recentsDataSource.maxItems)
                        }
                        val onDemandService = AppManager.onDemandSearchService
                        // An empty ID list becomes an error stream, and that error is handled by
                        // the onErrorResumeNext recovery below like any fetch failure.
                        val vodContent: Observable<Any> = if (StringUtils.isEmpty(requestedVodIds)) {
                            Observable.error(Throwable("Inventory ids list is empty!"))
                        } else {
                            // All IDs go out in a single call as one comma-joined string.
                            onDemandService.primaryGuideApi.getOnDemand(StringUtils.join(",", requestedVodIds))
                                .flatMap(PlaybackResolveMapper(5) as Function<Any, Observable<Any>>)
                                .map(DetailsMapper(4))
                                .toList()
                                .toObservable()
                                .map(ResponseMapper2(8))
                        }
                        // Errors go to the ResultMapper3 recovery before reaching the merge, and
                        // the subscription runs on the io scheduler.
                        contentFlowables = contentFlowables.mergeWith(
                            vodContent
                                .flatMap(DetailsMapper(7) as Function<Any, Observable<Any>>)
                                .onErrorResumeNext(ResultMapper3(17) as Function<Throwable, Observable<Any>>)
                                .subscribeOn(Schedulers.io())
                        )
                    }

                    //Fetch Recording Content
                    if (recordingIds.isNotEmpty()) {
                        val recordingsAvailable: Boolean
                        // Inside the home, recordings are always fetched. Outside it, they are
                        // fetched only when the client config flag enable_play_recordings_ooh is
                        // true.
                        if (!MediaAvailability.isInHome()) {
                            val defaultValue: Any = true
                            StringKeyLogger.checkKey(2132018654)
                            if (defaultValue.equals(null)) {
                                StringKeyLogger.checkKey(2132018650)
                            }
                            recordingsAvailable =
                                AppManager.appDependencies.getClientConfig().getBoolean("enable_play_recordings_ooh")
                        } else {
                            recordingsAvailable = true
                        }
                        if (recordingsAvailable) {
                            // Filters the IDs through the primary source when in home and the
                            // secondary source otherwise, and skips the call when nothing remains.
                            val recordingLists = (if (MediaAvailability.isInHome())
                                MediaAvailability.primary
                            else
                                MediaAvailability.secondary).filterIds(recordingIds)
                            if (StringUtils.isNotEmpty(recordingLists)) {
                                contentFlowables = contentFlowables.mergeWith(
                                    RecordingManager.getRecordings(recordingLists)
                                        .onErrorResumeNext(ResponseMapper2(10) as Function<Throwable, Observable<ContentData>>)
                                        .subscribeOn(Schedulers.io())
                                )
                            }
                        }
                    }

                    //Fetch programs
                    if (programIds.isNotEmpty()) {
                        // Program IDs go out comma-joined. The lineup is passed only when it has
                        // text, otherwise null. Results then pass through RecentProgramFilter
                        // before mapping, and errors are handled by the DetailsMapper recovery.
                        contentFlowables = contentFlowables.mergeWith(
                            (AppManager.appDependencies.platformDependencies as ConnectPlatformAppDependencies)
                                .getProgramApi().getProgramByIds(
                                    StringUtils.join(",", programIds),
                                    if (StringUtils.hasText(LineupUtils.getLineup())) LineupUtils.getLineup() else null
                                )
                                .flatMap(PlaybackResolveMapper(8) as Function<Any, Observable<Any>>)
                                .filter(RecentProgramFilter())
                                .map(ResultMapper3(16))
                                .onErrorResumeNext(DetailsMapper(5) as Function<Throwable, Observable<Any>>)
                                .subscribeOn(Schedulers.io())
                        )
                    }

                    //Fetch channel content
                    if (channelIds.isNotEmpty()) {
                        // Channels are looked up locally in the EPG repository during apply,
                        // without a network call, and unknown IDs are skipped.
                        val channels: MutableList<Any> = ArrayList()
                        for (id in channelIds) {
                            val channel: Channel? =
                                AppManager.appDependencies.epgRepository.getChannel(id)
                            if (channel != null) {
                                channels.add(ContentDataMapper.fromChannel(channel))
                            }
                        }
                        contentFlowables = contentFlowables.mergeWith(Observable.fromIterable(channels))
                    }

                    // Fetch Series content
                    if (seriesIds.isNotEmpty()) {
                        // Uses the default cache time. Because observeOn(mainThread) comes before
                        // flatMap, the PlaybackResolveMapper step and the emissions that follow
                        // run on the main thread, while the request itself is subscribed on io.
                        contentFlowables = contentFlowables.mergeWith(
                            AppManager.appDependencies.getRestApi().getSeriesDetails(
                                MobiRestConnector.CACHE_TIME_DEFAULT,
                                StringUtils.join(",", seriesIds),
                                null
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .flatMap(PlaybackResolveMapper(9) as Function<Any, Observable<Any>>)
                                .onErrorResumeNext(ResponseMapper(7) as Function<Throwable, Observable<Any>>)
                        )
                    }

                    // distinct keeps the first item for each key from DetailsMapper(6), so an item
                    // returned by two fetches is recorded and listed once, in arrival order across
                    // the merged sources.
                    val contentList = contentFlowables
                        .distinct(DetailsMapper(6))
                        .doOnNext(ContentConsumer(contentDataMap, 25))
                        .toList()
                    val recentsMapper = OttMediaMapper(recentsDataSource, recentEntries, contentDataMap)
                    // Once the list is ready, OttMediaMapper turns it into the returned
                    // Observable, using the data source, the original entries and the filled map.
                    return SingleFlatMapObservable(contentList, recentsMapper as Function<List<Any>, Observable<Any>>)
                }
            }

            2 -> {
                // Returns the group's first item. An empty group throws with refId and refType
                // taken from firstVar and secondVar.
                val contentGroup = t as ContentGroup
                if (StringUtils.isNotEmpty(contentGroup.items)) {
                    return contentGroup.items[0]
                } else {
                    throw IllegalStateException(
                        "Could not load content for refId = " +
                                (firstVar as String?) + "refType" + (secondVar as String?)
                    )
                }
            }

            3 -> {
                // t is a failure from loading a media URL. If the MediaUrlLoader in firstVar
                // already holds a cached value for the pair key, the failure is swallowed and the
                // result completes. Otherwise the same error is passed on.
                val th = t as Throwable
                val pair = secondVar as Pair<Nothing, Nothing>
                return if ((firstVar as MediaUrlLoader).getCached(pair) != null) {
                    CompletableEmpty.INSTANCE
                } else {
                    Completable.error(th)
                }
            }

            4 -> {
                // A true value completes at once. On false, the AuthorizationCheck runs only when
                // the PIN checker is enabled and the check is applicable, and its Boolean result
                // goes to ResultMapper. Otherwise the result fails with a PlaybackException
                // carrying the check's type.
                val aBoolean = t as Boolean
                val pinChecker = firstVar as PinChecker
                return if (aBoolean) {
                    CompletableEmpty.INSTANCE
                } else {
                    val enabled = pinChecker.enabled
                    val chainFactory = secondVar as AuthorizationCheck
                    if (enabled && chainFactory.isApplicable()) {
                        chainFactory
                            .check()
                            .flatMapCompletable(ResultMapper(chainFactory, 10) as Function<Boolean, Completable>)
                    } else {
                        Completable.error(PlaybackException(chainFactory.type))
                    }
                }
            }

            5 -> {
                // t may be null, and that null file is passed through to AlertInfo. An empty alert
                // message is replaced by a string resource from the manager's context.
                val file: File? = t as File?
                val easAlertManager = firstVar as EasAlertManager
                val alert = secondVar as Alert
                val alertMessage = alert.alert_message
                val message = if (StringUtils.isEmptyText(alertMessage))
                    easAlertManager.context.getString(2132017622)
                else
                    alertMessage
                return AlertInfo(message, alert.alert_id, file)
            }

            else -> {
                // Catches every type code not listed above. It logs the failed series ID from
                // firstVar and returns the MediaSource in secondVar unchanged, so the session
                // continues without series data.
                val error = t as Throwable
                val logger = Logger2.getInstance()
                val message = error.message
                logger.warn(
                    "PlaybackSessionModelFactory",
                    "Creating PlaybackSessionModel without Series Data as it failed to load series data for series id {}. Error : - {} ",
                    firstVar as String?, message
                )
                return secondVar as MediaSource
            }
        }
    }
}
