/*
 * Maps reactive stream values for many unrelated callers from one class. The kind given at
 * construction picks the branch of apply, target is cast to the object that branch reads or
 * updates, and the branch's result goes back to the stream. Some branches adjust a value in place
 * and pass it on, such as episode lists, time-slot labels or channel lists. Others return a new
 * Observable or Completable for the caller to flatten, such as network id lookups, recommendation
 * detail fetches, search page items, PIN validation and recording playback requests. apply ends
 * with a non-null assertion, so a null branch result throws.
 */
package app.dispatch

import channels.ChannelStore
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ProviderNetworksDataSource
import com.symerex.client.connect.core.datasources.ProgramDetailsMapper
import com.symerex.client.connect.core.datasources.RelatedContentDataSource
import com.symerex.client.connect.core.datasources.SearchDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.parental.ParentalState
import com.symerex.client.connect.core.parental.PinPrompt
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.DeviceUtils
import com.symerex.client.connect.core.util.TimePatterns
import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.util.CommonUtils
import com.symerex.client.util.TimeUtils
import content.ContentHelper
import app.eas.EasAlertManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import network.ApiProvider
import playback.PlaybackRequest
import playback.RecordingResolver
import results.ContentPage
import timeline.TimeSlot
import timeline.TimeSlots
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import io.reactivex.rxjava3.core.Completable

/**
 * Shared mapping function; [kind] selects the mapping and [target] is the object it works with.
 */
class SwitchFunction constructor(
    val target: Any,
    val kind: Int
) : MergedFunction {

    /**
     * Kinds 0 to 7 have their own branches; any other kind falls to the recording playback branch
     * at the end.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(p0: Any): Any {
        var result: Any? = null
        when (kind) {
            // Kind 0 appends the emitted episodes to the cache's loaded list and passes the same
            // list on.
            0 -> {
                val receiver = p0 as List<Nothing>
                val callback = target as SeasonCache
                val arg1 = callback.loadedEpisodes
                arg1.addAll(receiver)
                result = receiver
            }
            1 -> {
                val receiver = p0 as TimeSlot
                val callback = target as TimeSlots.Loader
                val outerThis = callback.timeSlots
                // A slot starting exactly at the loader's now gets a fixed dictionary label
                // instead of a time.
                if (receiver.startTime == outerThis.now) {
                    receiver.label = AppManager.clientDictionary.getString(2132018338)
                } else {
                    // Start times are in seconds and are scaled to milliseconds for Date and
                    // formatting; 1,700,000,000 s becomes 1,700,000,000,000 ms.
                    val date = Date(receiver.startTime * 1000)
                    val hourCal = TimeUtils.toCalendar(receiver.startTime * 1000)
                    val minute = hourCal.get(12)
                    if (date.before(outerThis.laterDayStart)) {
                        // Before laterDayStart, whole-hour starts drop the minutes: a slot at 9:00
                        // reads "9 AM" and one at 9:30 reads "9:30 AM". On a 24-hour device the
                        // 24-hour pattern replaces both.
                        val default = if (minute < 30) "h a" else "h:mm a"
                        val timePattern =
                            if (DeviceUtils.is24HourFormat()) TimePatterns.time24h() else default
                        var built = StringBuilder()
                            .append(TimeUtils.format(receiver.startTime * 1000, timePattern))
                            .toString()
                        // Slots at or after nextDayStart, but still before laterDayStart, get a
                        // dictionary suffix after the time.
                        if (!date.before(outerThis.nextDayStart)) {
                            built = built + " " + AppManager.clientDictionary.getString(2132019053)
                        }
                        receiver.label = built
                    } else if (DeviceUtils.is24HourFormat()) {
                        val timePattern2 = TimePatterns.time24h()
                        val dayName = SimpleDateFormat("EEEE", Locale.getDefault()).format(hourCal.time)
                        receiver.label =
                            TimeUtils.format(receiver.startTime * 1000, timePattern2) + " " + dayName
                    } else {
                        val default = if (minute < 30) "h a EEEE" else "h:mm a EEEE"
                        receiver.label = TimeUtils.format(receiver.startTime * 1000, default)
                    }
                }
                // When the slot has items, they are sorted with the kind 1 comparator before the
                // slot is passed on.
                if (!CommonUtils.isEmpty(receiver.items)) {
                    Collections.sort(receiver.items, SwitchComparator(1))
                }
                result = receiver
            }
            2 -> {
                val receiver = p0 as List<*>
                val callback = target as ProviderNetworksDataSource
                // An empty facet list completes at once without any network lookup.
                result = if (CommonUtils.isEmpty(receiver)) {
                    Observable.empty<Any>()
                } else {
                    // Entry names from matching facets are appended to the source's pendingIds
                    // list, which this branch never clears.
                    val pendingIds = callback.pendingIds
                    for (item in receiver) {
                        val facet = item as Navigator
                        // The facet name is upper-cased in the root locale and compared with the
                        // PROVIDER_NETWORKS constant name; any other name is skipped.
                        if (facet.name.uppercase(Locale.ROOT) == SearchRequest.Facet.PROVIDER_NETWORKS.name) {
                            for (entry in facet.entries) {
                                pendingIds.add(entry.name)
                            }
                        }
                    }
                    // At most the first 30 pending ids go into one request. With 45 pending, ids 0
                    // to 29 are sent. subList is a view over the same list, not a copy.
                    val chunk = pendingIds.subList(0, Math.min(30, pendingIds.size))
                    val single = AppManager.onDemandSearchService.networks(chunk)
                    // The single network response is flattened into an Observable through the
                    // source's ResponseTransformer of kind 3.
                    val mapper = ResponseTransformer(callback, 3) as Function<Any?, Observable<Any?>>
                    SingleFlatMapObservable(single, mapper)
                }
            }
            3 -> {
                val receiver = p0 as RecommendationsResponse
                val callback = target as RelatedContentDataSource
                // hasMore follows next_index: 0 or below means there is no further page, while 20
                // means there is.
                callback.nextIndex = receiver.next_index
                callback.hasMore = callback.nextIndex > 0
                val items = receiver.recommendation
                if (CommonUtils.isEmpty(items)) {
                    result = Observable.empty<Any>()
                } else {
                    val allIds = ArrayList<Any?>()
                    val seriesIds = ArrayList<Any?>()
                    val movieIds = ArrayList<Any?>()
                    // Each recommendation id goes into allIds in order, and into exactly one of
                    // seriesIds or movieIds. A refType of "series" in any case goes to series;
                    // everything else goes to movies.
                    for (rec in items) {
                        allIds.add(rec.metadata_root_id)
                        if ("series".equals(rec.refType, ignoreCase = true)) {
                            seriesIds.add(rec.metadata_root_id)
                        } else {
                            movieIds.add(rec.metadata_root_id)
                        }
                    }
                    val service = (AppManager.appDependencies.apiProvider as ApiProvider).guideApi()
                    // An empty id group becomes a one-item stream of an empty list, so the zip
                    // below still emits once.
                    val seriesRequest = if (CommonUtils.isEmpty(seriesIds)) {
                        Observable.just(Collections.emptyList<Any>())
                    } else {
                        service.getSeriesDetailsV2(null, null, CommonUtils.join(",", seriesIds), null, null)
                            .map(ResultMapper3(18))
                    }
                    val movieRequest = if (CommonUtils.isEmpty(movieIds)) {
                        Observable.just(Collections.emptyList<Any>())
                    } else {
                        val region = AppManager.appDependencies.regionSettings().dynamicSortedUserRegion
                        // Rating filters are sent only when they have text; otherwise null is
                        // passed.
                        val contentRatings = if (CommonUtils.hasText(ContentHelper.ratingFilter())) ContentHelper.ratingFilter() else null
                        val maxTvRating = if (CommonUtils.hasText(ContentHelper.tvRatingFilter())) ContentHelper.tvRatingFilter() else null
                        service.getSharedRefDetails(
                            region, null, null,
                            CommonUtils.join(",", movieIds),
                            contentRatings, maxTvRating, null
                        ).map(PlaybackResolveMapper(10))
                    }
                    // zip waits for one result from each request and combines the pair with allIds
                    // in MultiCallback of kind 22. That combined value is then flattened by
                    // ResponseMapper2 of kind 9.
                    val merged = Observable.zip(
                        seriesRequest,
                        movieRequest,
                        MultiCallback(22, callback, allIds)
                    ).flatMap(ResponseMapper2(9) as Function<Any, Observable<Any>>)
                    result = merged
                }
            }
            4 -> {
                val receiver = p0 as ContentPage?
                val callback = target as SearchDataSource
                // Loading is cleared first, even for a null or empty page. Those complete with no
                // items, while a page with items emits each item in turn.
                callback.loading = false
                if (receiver != null) {
                    val contentData = receiver.items
                    if (CommonUtils.isNotEmpty(contentData)) {
                        result = Observable.fromIterable(contentData)
                    } else {
                        result = Observable.empty<Any>()
                    }
                } else {
                    result = Observable.empty<Any>()
                }
            }
            5 -> {
                val receiver = p0 as List<*>
                // Kind 5 notifies the channel store and passes the channel list on unchanged.
                ChannelStore.Companion.onChannelsLoaded()
                result = receiver
            }
            6 -> {
                val receiver = p0 as String?
                val callback = target as PinPrompt
                // Kind 6 records that the parental prompt was shown, and for which content, before
                // validating the entered PIN against the prompt's request. The validator's result
                // becomes the mapped value.
                Logger2.getInstance().session.setParentalControlsDisplayed(true)
                ParentalState.promptShown = true
                ParentalState.lastContentId = callback.contentId
                result = callback.pinValidator.validate(callback.request, receiver)
            }
            7 -> {
                val receiver = p0 as Throwable
                val callback = target as EasAlertManager
                // Kind 7 logs the render failure, blanks the stored last alert id and then
                // completes normally, so the error goes no further down the chain.
                Logger2.getInstance().error("TVEASAlertListener", "Could not render alert: {}", receiver)
                val cacheEntry = callback.sharedPreferences.editor
                cacheEntry.putString("last_ean_alert_id", "")
                cacheEntry.apply()
                result = Completable.complete()
            }
            else -> {
                val receiver = p0 as ContentData?
                result = if (receiver == null || receiver.recording == null) {
                    Observable.error<Any>(IllegalStateException("No recording or programfound!"))
                } else {
                    // The request carries the recording media type and the item as both content
                    // and original content. Details are added only when the item has a program.
                    val builder = PlaybackRequest()
                    builder.mediaType = MediaConstants.MEDIA_TYPE.RECORDING
                    builder.content = receiver
                    val program = receiver.program
                    if (program != null) {
                        builder.details = ProgramDetailsMapper.toDetails(program)
                    }
                    builder.originalContent = receiver
                    val recording = receiver.recording
                    if (recording != null) {
                        Logger2.getInstance().contentInfo.update(recording, "recording")
                        // Sets the logged content type. In-progress recordings get a live label
                        // and completed ones a plain recording label, each split into movie or
                        // show by whether the category contains "movies". If both checks pass, the
                        // completed label wins because it is written last.
                        if (RecordingUtils.isInProgress(recording)) {
                            val category = recording.category
                            Logger2.getInstance().contentInfo.ContentType =
                                if (category.contains("movies")) "Live - Recording (Movie)" else "Live - Recording (Show)"
                        }
                        if (RecordingUtils.isCompleted(recording)) {
                            val category2 = recording.category
                            Logger2.getInstance().contentInfo.ContentType =
                                if (category2.contains("movies")) "Recording (Movie)" else "Recording (Show)"
                        }
                    }
                    // With a program id, the request is resolved further through
                    // RecordingResolver; otherwise the request is emitted as is.
                    if (CommonUtils.hasText(receiver.programId)) {
                        val call = RecordingResolver.resolve(receiver.programId, builder)
                        call.toObservable()
                    } else {
                        Observable.just(builder)
                    }
                }
            }
        }
        return result!!
    }
}
