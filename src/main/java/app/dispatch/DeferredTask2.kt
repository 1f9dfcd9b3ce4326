/*
 * Builds deferred reactive work whose kind is picked by `mode`, with `first` and `second` read as
 * different types in each mode. Mode 1 pages recordings from a `BaseRecordingDataSource` by
 * request type. Mode 2 loads profile recommendations. Mode 3 looks up one recording by program id.
 * Mode 0 searches for the earliest upcoming episode of a series, and any other mode handles an
 * emergency alert. Casts run inside `get()`, so a mode paired with the wrong argument types fails
 * there with `ClassCastException`. Setup such as cursor creation, config reads and channel lookup
 * also runs at that point, before anyone subscribes.
 */
package app.dispatch

import app.account.migration.DispatchTask
import app.content.util.ActionDispatcher
import app.content.util.CursorPageMapper
import paging.BufferedCursor
import app.eas.EasAlertManager
import app.eas.SettingsScreen
import app.eas.SettingsScreenCallback
import app.playback.ActionRunnable2
import app.playback2.PlaybackSessionModelFactory
import app.recordings2.FirstRecordingMapper
import app.tasks3.ContentCallable
import com.symerex.client.cache.CacheCallable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource.MovieOrSeriesRecordingCursor
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource.SeenSeriesRecordingCursor
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ProfileRecommendationDataSource
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.datasources.RecordingsFunction
import com.symerex.client.connect.core.datasources.RelatedContentParams
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingFetcher
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier
import java.util.concurrent.Callable
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** Supplier of deferred work whose behaviour is selected by [mode]. */
class DeferredTask2(@JvmField val mode: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Supplier<Any?> {

    /**
     * Each call builds a new pipeline from the current state of the arguments. The result is an
     * `Observable`, a `Single`-derived stream or a `Completable`, depending on the mode, so the
     * caller must know which mode it created.
     */
    override fun get(): Any? {
        // In mode 3 `first` is the program id. In the last branch it is the `EasAlertManager`.
        val task: Any? = first
        val manager = second
        return when(mode) {
                // `hasMore` is cleared before any branch is chosen. The zero-quota case and the
                // unsupported-type error therefore both leave it false.
                1 -> {
                    (task as BaseRecordingDataSource).hasMore = false
                    // With a zero quota no cursor is created and nothing is fetched. The stream
                    // completes with no items.
                    if (RecordingManager.quotaType == QuotaType.ZERO) {
                        Observable.empty<Any>()
                    } else {
                        // A null request type matches no case and falls to the `else` error, the
                        // same as an unsupported type.
                        when (manager as RecordingRequestType?) {
                            RecordingRequestType.MOVIES_ALL -> task.loadContent()
                            RecordingRequestType.SERIES_ALL -> {
                                // The cursor is built only when the data source has none. Later
                                // calls reuse the existing cursor instead of starting a new one.
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.SeenSeriesRecordingCursor(task.pageSize, task.createSeriesFilter()!!),
                                        task.pageSize
                                    )
                                }
                                // `fromCallable` defers `ContentCallable` until subscription. Its
                                // result is then flat-mapped through `ActionDispatcher`.
                                Observable.fromCallable(ContentCallable(task, 2) as Callable<Any>)
                                    .flatMap(ActionDispatcher(task, 1) as Function<Any, ObservableSource<Any>>)
                            }
                            RecordingRequestType.SERIES_TO_EPISODES -> {
                                if (task.recordingCursor == null) {
                                    // Unlike the other cases, the episode cursor comes from
                                    // `createEpisodeCursor` and is not wrapped in a
                                    // `BufferedCursor` here.
                                    task.recordingCursor = task.createEpisodeCursor()
                                }
                                Observable.fromCallable(ContentCallable(task, 2) as Callable<Any>)
                                    .flatMap(RecordingsFunction(task, 0) as Function<Any, ObservableSource<Any>>)
                            }
                            RecordingRequestType.ALL -> {
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.MovieOrSeriesRecordingCursor(task.pageSize, task.createRecordingFilter()!!),
                                        task.pageSize
                                    )
                                }
                                // The `ALL` case starts from `CacheCallable` and maps pages with
                                // `CursorPageMapper`, rather than using `ContentCallable`.
                                Observable.fromCallable(CacheCallable(task, 1))
                                    .flatMap(CursorPageMapper(task, 2))
                            }
                            // The four cases from here on differ only in the filter factory (all
                            // or playable) and the category string ("movies" or "tv"). `pageSize`
                            // sizes both the filter and the buffer, and all four then call
                            // `fetchRecordings()`.
                            RecordingRequestType.ALL_MOVIES -> {
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.MovieOrSeriesRecordingCursor(
                                            task.pageSize,
                                            RecordingManager.allRecordingsFilter(task.pageSize, "movies")
                                        ),
                                        task.pageSize
                                    )
                                }
                                task.fetchRecordings()
                            }
                            RecordingRequestType.ALL_TV -> {
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.MovieOrSeriesRecordingCursor(
                                            task.pageSize,
                                            RecordingManager.allRecordingsFilter(task.pageSize, "tv")
                                        ),
                                        task.pageSize
                                    )
                                }
                                task.fetchRecordings()
                            }
                            RecordingRequestType.PLAYABLE_TV -> {
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.MovieOrSeriesRecordingCursor(
                                            task.pageSize,
                                            RecordingManager.playableRecordingsFilter(task.pageSize, "tv")
                                        ),
                                        task.pageSize
                                    )
                                }
                                task.fetchRecordings()
                            }
                            RecordingRequestType.PLAYABLE_MOVIES -> {
                                if (task.recordingCursor == null) {
                                    task.recordingCursor = BufferedCursor(
                                        task.MovieOrSeriesRecordingCursor(
                                            task.pageSize,
                                            RecordingManager.playableRecordingsFilter(task.pageSize, "movies")
                                        ),
                                        task.pageSize
                                    )
                                }
                                task.fetchRecordings()
                            }
                            else -> Observable.error<Any>(SimpleException("This type of ContentData is not supported"))
                        }
                    }
                }
                2 -> {
                    task as ProfileRecommendationDataSource
                    // A page size of zero ends paging at once without reading the active profile.
                    if (task.pageSize == 0) {
                        task.hasMore = false
                        Observable.empty<Any>()
                    }
                    else {
                        // The active profile id is written into the caller's
                        // `RelatedContentParams`, so that object is changed even on the V2 path.
                        val id: String = AppManager.profileManager.getActiveProfileId()
                        (manager as RelatedContentParams).profileId = id
                        // The feature flag picks between the data source's own recommendation call
                        // and a search-request-based guide API call.
                        if (ClientUtils.isRecommendationV2Enabled()) {
                            task.fetchRecommendations(manager)
                        }
                        else {
                            // Only `recommendation_type` is copied from the params. Facets,
                            // offset, length and regions are read back from the request after
                            // `applyDefaults()` fills them in.
                            val request = SearchRequest()
                            request.profileId = manager.profileId
                            request.addParam(
                                "recommendation_type",
                                manager.params["recommendation_type"] as String?,
                                false
                            )
                            request.applyDefaults()
                            val mgr: OnDemandSearchService = AppManager.onDemandSearchService
                            val identifier = request.profileId
                            val accountId: String? = mgr.authController.accountId
                            val query = request.params
                            val type = query["recommendation_type"] as String?
                            val facets = query["facets"] as String?
                            val pageOffset = query["offset"] as String?
                            val offset = if (pageOffset != null) pageOffset.toInt() else null
                            // Length is read through `getParam`, while the other values come
                            // straight from the params map.
                            val pageLength = request.getParam("length")
                            val length = if (pageLength != null) pageLength.toInt() else null
                            // Offset and length must both be present after `applyDefaults()`. A
                            // missing one makes the `!!` throw `NullPointerException` before any
                            // request is sent. The response is then mapped through
                            // `PlaybackSessionModelFactory` and `SwitchMapper`.
                            val regions = query["regions"] as String?
                            mgr.primaryGuideApi.getRecommendations(identifier, accountId, type, facets, offset!!, length!!, regions)
                                .flatMap(PlaybackSessionModelFactory(0, mgr, request) as Function<Any, ObservableSource<Any>>)
                                .flatMap(SwitchMapper(task, 7) as Function<Any, ObservableSource<Any>>)
                        }
                    }
                }
                3 -> {
                    // Mode 3, which the secondary constructor selects: `second` is the
                    // `RecordingFetcher` and `first` is the program id.
                    val repository = (manager as RecordingFetcher).repository
                    val programId = task as String
                    // The program id goes in the sixth argument and the other optional filters are
                    // null. `singleOrError()` fails with `NoSuchElementException` when nothing is
                    // emitted, and with `IllegalArgumentException` when more than one item is
                    // emitted.
                    repository.guideApi.getListSingleRecording(
                        repository.authentication.accountId,
                        repository.profileManager.getActiveProfileId(),
                        "all",
                        null,
                        null,
                        programId,
                        null,
                        null,
                        null,
                        false
                    ).singleOrError()
                        .map(FirstRecordingMapper)
                }
                // Mode 0: `first` is the search query and `second` is the series id.
                0 -> {
                    Logger2.getInstance().debug("g0", "Fetching Earliest Upcoming Episode")
                    (ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE) as ContentDataSource<SearchRequest>)
                        .load(
                            SearchRequest().apply {
                                addFilter("ref_types", SearchRequest.RefType.PROGRAM.getValue())
                                // Sorting by ascending start time puts the earliest airing first.
                                // `take(1)` then keeps the first result that passes the filter.
                                setSort("start_time", "asc")
                                // The default cache time is applied only when it is non-null. The
                                // request is marked non-cacheable right after.
                                MobiRestConnector.CACHE_TIME_DEFAULT?.let { cacheTime = it }
                                cacheable = false
                                setQuery(
                                    task as String
                                )
                                addParam("series_id", manager as String, false)
                                setRegions(PreferenceUtils.getRegions())
                            }
                        )
                        .filter(app.dispatch.ActionDispatcher(4))
                        .take(1)
                }
                else -> {
                    // Last branch: `first` is the `EasAlertManager` and `second` is the `Alert`.
                    // The stored id of the last shown alert decides whether this one is skipped.
                    val lastAlertId = (task as EasAlertManager).sharedPreferences.preferences.getString(
                        "last_ean_alert_id",
                        ""
                    )
                    // The same alert id means it was already shown, so the result completes
                    // without doing anything.
                    if (lastAlertId.equals((manager as Alert).alert_id)) {
                        Logger2.getInstance().debug(
                            "TVEASAlertListener",
                            "Not showing alert id {}, already showed this alert",
                            manager.alert_id
                        )
                        CompletableEmpty.INSTANCE
                    } else {
                        val region =
                            task.profileManager.getActiveProfileRegion()
                        // An empty region skips the config lookup. `optString(region, null)`
                        // yields null when the region has no force-tune entry.
                        val channelId = if (StringUtils.isEmptyString(region)) null
                        else task.clientConfig.getJsonObject("ean_force_tune_channel_id")
                            .optString(region, null)
                        // The channel lookup runs synchronously inside `get()`, on the calling
                        // thread. With no usable channel id the channel is null, and that null is
                        // passed on to the settings screen callback.
                        val channel: Channel? =
                            if (!StringUtils.isEmptyString(channelId)) {
                                task.epgRepository.getChannel(channelId!!)
                                    .also { channel -> Logger2.getInstance().debug(
                                        "TVEASAlertListener",
                                        "Channel ID : " + channelId + " Channel : " + channel
                                    )
                                }
                            } else {
                                Logger2.getInstance().debug(
                                    "TVEASAlertListener",
                                    "No valid force tune channel for region {}",
                                    region
                                )
                                null
                            }
                        // `DispatchTask(3)` runs on the IO scheduler, and the rest of the chain is
                        // observed on the main thread. Success runs `ActionRunnable2(task, 21)`
                        // and failure runs `SplashErrorCallback(task, 7)`.
                        Completable.fromAction(DispatchTask(3))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .andThen(
                                if (task.tvPresenter.currentFragment is SettingsScreen) {
                                    CompletableEmpty.INSTANCE
                                } else {
                                    // Otherwise the alert is shown on a new `SettingsScreen`.
                                    // `ignoreElements()` completes once the callback's emitter
                                    // completes.
                                    val screen = SettingsScreen()
                                    Observable.create(
                                        SettingsScreenCallback(
                                            task,
                                            screen,
                                            channel,
                                            manager.alert_id
                                        )
                                    ).ignoreElements()
                                }
                            )
                            .doOnComplete(ActionRunnable2(task, 21))
                            .doOnError(SplashErrorCallback(task, 7))
                    }
                }
            }
    }

    /**
     * This constructor fixes mode 3 and stores the program id as `first` and the fetcher as
     * `second`.
     */
    constructor(fetcher: RecordingFetcher, programId: String) : this(3, programId, fetcher)
}
