/*
 * Runs one of several unrelated loading pipelines on the input, chosen by caseIndex. Each branch
 * casts target to the type it needs, so a target that does not match its index throws a
 * ClassCastException when apply runs. Cases 1 and 2 write a hasMore flag on the target before
 * returning, so the flag is set even if the result is never subscribed. The default branch only
 * feeds the target consumer and returns Unit.
 */
package app.content.util

import app.perf.AdLoadContext
import app.blackout.BlackoutRangeChecker
import app.blackout.ProgramDataMapper
import app.dispatch.DeferredLoader
import app.dispatch.SwitchFunction
import app.playback2.ContentGroup
import search.SearchRequests
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentLoadFunction
import com.symerex.client.connect.core.datasources.GuideSearchDataSource
import com.symerex.client.connect.core.epg.ChannelFilter
import com.symerex.client.connect.core.epg.ChannelListMerger
import com.symerex.client.connect.core.epg.ChannelMapper
import com.symerex.client.connect.core.epg.ChannelSorter
import com.symerex.client.connect.core.epg.EpgDataCallable
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.epg.EpgResultMapper
import com.symerex.client.connect.core.epg.MultiCallback
import com.symerex.client.connect.core.epg.OnCompleteAction
import com.symerex.client.connect.core.epg.OnSubscribeAction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.core.SingleSource

/**
 * A mapping function that dispatches on [caseIndex]:
 *
 * 0. reloads the provider list of the [OttAppProvider] target
 * 1. fetches the episode recordings with series data for the given [Recording]s
 * 2. emits the items of a [ContentGroup] and stores its flag on the data source
 * 3. loads the channels of a region, merged with the locally stored ones
 * 4. loads the program currently airing on the checked channel
 *
 * Any other index hands the input to the target consumer.
 */
class ActionDispatcher(
	val target: Any,
	val caseIndex: Int
) : Function<Any, Any> {
	/**
	 * Needed for the casts of the input and target to generic list, consumer and source types.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun apply(input: Any) : Any {
		return when(caseIndex) {
			0 -> {
				Logger2.getInstance().debug("OttAppProvider", "Refreshing Providers list")
				val provider = target as OttAppProvider
				// Core services are read when apply runs, while the DeferredLoader runs only on
				// subscription, so no request goes out until the returned Observable is
				// subscribed.
				val coreServices = AppManager.appDependencies.restConnector().coreServices
				io.reactivex.rxjava3.internal.operators.single.SingleDefer(DeferredLoader(1, coreServices, provider) as Supplier<SingleSource<Any>>).toObservable()
			}

			1 -> {
				val recordings = (input as List<Recording>)
				val dataSource = target as BaseRecordingDataSource
				val cursor = dataSource.recordingCursor
				// A missing cursor counts as having no more pages.
				dataSource.hasMore = cursor?.hasMore() ?: false
				RecordingManager.fetchEpisodeRecordingsWithSeriesData(recordings)
			}
			2 -> {
				val group = input as ContentGroup
				val guide = target as GuideSearchDataSource
				guide.hasMore = group.hasMore
				val items = group.items
				// When the items check fails, the Observable completes without emitting.
				if (StringUtils.isNotEmpty(items)) Observable.fromIterable(items) else Observable.empty<ContentData>()
			}
			3 -> {
				val region = input as String
				val epgRepository = target as EpgRepository
				// Started before the request is built and later handed to MultiCallback, so its
				// span covers both fetches and the merge.
				val adLoadContext = AdLoadContext(-1L, -1L, "EPG")
				adLoadContext.start()
				EpgRepository.logMessage("Get channels for region: $region")
				val channelQueryParams = HashMap<String, String>()
				channelQueryParams["ref_types"] = "channel"
				channelQueryParams["sort_by"] = "channel_number"
				channelQueryParams["sort_direction"] = "asc"
				channelQueryParams["regions"] = region
				// Only regions whose name contains "national" use the "epg_data" version, so
				// "north" gets the empty string.
				val version = if(region.contains("national")) "epg_data" else ""
				val scheduler = Schedulers.io()
				val channelsRequest = SearchRequests.search(
						epgRepository.epgApi, channelQueryParams, scheduler, true, version
				)
				val mappedChannels = io.reactivex.rxjava3.internal.operators.single.SingleMap(
						channelsRequest,
						ChannelFilter(epgRepository, region)
				)
				.map(ChannelMapper(epgRepository, region))
				.map(SwitchFunction(epgRepository, 5))
				val sortedChannels = io.reactivex.rxjava3.internal.operators.single.SingleMap(
						mappedChannels,
						ChannelSorter(epgRepository, region, 0)
				)
				// A failure of the remote chain is replaced by a value from EpgResultMapper, so it
				// does not reach the zip below as an error.
				val remoteChannels = io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn<MutableList<com.symerex.client.rest.data.ChannelData>>(
						sortedChannels,
						EpgResultMapper(region, 1),
						null
				).toObservable()
				// Deferred so that the database read, and the actions around it, run per
				// subscription.
				val storedChannels = Observable.defer(
						EpgDataCallable(epgRepository.db, region)
				)
				.doOnSubscribe(OnSubscribeAction(epgRepository, region))
				.doOnComplete(OnCompleteAction(epgRepository, region))
				// Zip pairs each remote list with the stored list at the same position and stops
				// at the shorter source. Both sources are subscribed on the io scheduler, so they
				// run side by side.
				Observable.zip(
						remoteChannels.subscribeOn(scheduler),
						storedChannels.subscribeOn(scheduler),
						ChannelListMerger(epgRepository, region)
				)
				.doOnNext(MultiCallback(
						epgRepository,
						region,
						adLoadContext,
						0
				))
				.subscribeOn(scheduler)
			}

			4 -> {
				val serializer = target as BlackoutRangeChecker
				var currentTimestamp = serializer.lastCheckedTime
				// A negative last checked time means none is set, so the current time from the
				// cache's clock is used, for example -1 becomes now.
				if(currentTimestamp < 0) currentTimestamp = serializer.cache.currentTimeMillis()
				val channel = serializer.channel
				val channelName = channel.channelName
				val channelId = channel.channelId
				BlackoutRangeChecker.log("Polling blackout range for channel "
						.plus(channelName).plus(" - ")
						.plus(channelId)
				)
				// A cached program for the timestamp avoids a repository request.
				val cachedProgram = serializer.getProgramAt(currentTimestamp)
				val program: Single<Any> = if(cachedProgram != null) {
					BlackoutRangeChecker.log("getProgramForChannelAtTime() - Using cached program: ".plus(cachedProgram.programData.name))
					Single.just(cachedProgram)
				} else {
					(serializer.serializer.epgRepository as EpgRepository).getProgramAt(
							currentTimestamp, channelId, false
					)
					.map(ProgramDataMapper())
				}
				// Errors from the lookup or from ContentLoadFunction go to ProgramFallback instead
				// of ending the stream.
				SingleFlatMap(program, ContentLoadFunction(serializer, 3) as Function<Any, SingleSource<Any>>)
				.onErrorResumeNext(ProgramFallback(serializer, 3))
				.toObservable()
			}
			else -> {
				// The input must be an AdItemUiState and the target a consumer of it.
				val uiData = (input as AdItemUiState)
				(target as Consumer<AdItemUiState>).accept(uiData)
				Unit
			}
		}
	}
}
