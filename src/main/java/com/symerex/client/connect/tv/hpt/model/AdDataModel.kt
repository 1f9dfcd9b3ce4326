package com.symerex.client.connect.tv.hpt.model

import app.belralin.AdCarouselCacheMapper
import app.belralin.AdCarouselErrorFallback
import app.belralin.AdCarouselErrorHandler
import app.belralin.AdCarouselMapper
import app.belralin.AdResultProcessor
import app.blackout.BlackoutTimelineFunction
import app.content.ContentHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PcdScreenLoader
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.connect.tv.hpt.util.AdImagePrefetcher
import com.symerex.client.connect.tv.hpt.util.CarouselAdMapper
import com.symerex.client.connect.tv.hpt.util.ErrorConsumer
import com.symerex.client.connect.tv.hpt.validation.AdDiscardTracker
import com.symerex.client.rest.data.Advertisement
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The ads of the main menu's ad carousel (HPT): loads the ad carousel, keeps the valid ads as the
 * carousel's UI state, and refreshes them at the carousel's refresh rate while the menu shows.
 * A loaded carousel is reused, without a new request, until its cache age runs out.
 */
class AdDataModel(val adEventHandler: AdEventLogger?, val screenKey: String) {

    enum class ADRefreshType { INITIAL_AD_FETCH, SCHEDULED_AD_REFRESH }

    enum class ADRefreshState { IDLE, IN_PROGRESS }

    /** Whether a refresh is scheduled or running, and of which type. */
    class RefreshStatus {
        var state: ADRefreshState = ADRefreshState.IDLE
        var type: ADRefreshType? = null
    }

    var adResult: AdState = AdState()
    var carouselData: PcdSection? = null
    var uiState: AdItemUiState? = null
    val refreshStatus = RefreshStatus()
    var refreshDisposable: Disposable? = null
    var fetchDisposable: Disposable? = null

    /** Valid while loaded carousel data exists and its cache age has not run out. */
    fun isCarouselDataValid(data: PcdSection?): Boolean =
        data != null && adResult.cacheExpiry > TimeUtils.currentTimeMillis()

    fun needsFetch(): Boolean = uiState == null || !isCarouselDataValid(carouselData)

    /** Loads the ads once and hands the UI state to [callback] on the main thread. */
    fun fetch(callback: Consumer<Any>) {
        fetchDisposable?.dispose()
        refreshStatus.type = ADRefreshType.INITIAL_AD_FETCH
        fetchDisposable = loadAds(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callback, ErrorConsumer())
    }

    /**
     * Loads the ads again once the carousel's refresh rate (seconds) has passed, at once when it
     * has none, and hands the UI state to [callback]. Does nothing while a refresh is pending.
     */
    fun refresh(callback: Consumer<*>, type: ADRefreshType) {
        if (refreshStatus.state == ADRefreshState.IN_PROGRESS) {
            return
        }
        refreshStatus.state = ADRefreshState.IN_PROGRESS
        refreshStatus.type = type
        val delay = maxOf(carouselData?.refreshRate ?: 0, 0).toLong()
        val loader = BlackoutTimelineFunction(1, this, callback)
        refreshDisposable = Observable.timer(delay, TimeUnit.SECONDS)
            .flatMapSingle { tick -> loader.apply(tick) as Single<*> }
            .subscribe({ }, ErrorConsumer())
    }

    fun stopRefresh() {
        refreshDisposable?.dispose()
        refreshDisposable = null
        refreshStatus.state = ADRefreshState.IDLE
    }

    companion object {
        /** PCD screen whose first carousel holds the main menu's ads. */
        const val AD_SCREEN_NAME = "hpt"

        /** How long an ad's hero image may take to load. */
        const val HERO_IMAGE_TIMEOUT_SECONDS = 10L

        /**
         * The UI state of [ads]: one item per ad, all with the load's [tileId] and [tileNumber],
         * out of [slotCount] slots.
         */
        @JvmStatic
        fun buildUiState(ads: List<Advertisement>, tileId: Long, tileNumber: Int, slotCount: Int): AdItemUiState =
            AdItemUiState(ads.mapIndexed { index, ad -> AdItem(ad, tileId, tileNumber, slotCount, index) })

        @JvmStatic
        fun logLoadError(model: AdDataModel, throwable: Throwable, useRefreshedData: Boolean, startTime: Long) {
            Logger2.getInstance().error("AdDataModel",
                "Ad load for screen ${model.screenKey} started at $startTime failed (refresh: $useRefreshedData): ${throwable.message}")
        }

        /**
         * Builds the UI state of a loaded ad carousel: discarded ads are reported and left out,
         * the rest go through [AdResultProcessor], which stores the result on [model].
         */
        @JvmStatic
        fun processCarouselData(model: AdDataModel, section: PcdSection, fromCache: Boolean, startTime: Long,
                                attempt: Int, refreshInterval: Long): AdItemUiState {
            val received = section.items.filterIsInstance<Advertisement>()
            val logger = model.adEventHandler ?: return buildUiState(emptyList(), startTime, -1, -1)
            val tracker = AdDiscardTracker(logger, startTime, attempt, received.size)
            tracker.advertisementList = received
            val requested = received.filter { ad ->
                val discarded = AdDiscardTracker.isDiscarded(ad)
                if (discarded) {
                    tracker.reportDiscarded(ad)
                }
                !discarded
            }
            val cacheExpiry = if (section.cacheMaxAge > 0) TimeUtils.currentTimeMillis() + section.cacheMaxAge * 1000L else 0L
            // Each ad's hero image is loaded first: an ad whose image loads is marked clicked (usable).
            val prefetcher = AdImagePrefetcher(logger)
            prefetcher.advertisements = requested
            val items = buildUiState(requested, startTime, attempt, requested.size).items
                .map { item ->
                    // An image that does not arrive in time counts as not loaded (the ad is left out).
                    Single.create(ContentHandler(15, item, prefetcher))
                        .timeout(HERO_IMAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS, Single.just(item)).blockingGet()
                }
            return AdResultProcessor<Any, Any>(model, startTime, section, tracker, cacheExpiry, received, requested,
                fromCache, startTime, attempt).apply(items) as AdItemUiState
        }

        /**
         * The ads' UI state: from the loaded carousel while it is still valid, otherwise from a
         * new request. Errors give the last valid state, or an empty one.
         */
        @JvmStatic
        fun loadAds(model: AdDataModel): Single<Any> {
            val startTime = TimeUtils.currentTimeMillis()
            val attempt = Ref.IntRef()
            val refreshInterval = (model.carouselData?.refreshRate ?: -1).toLong()
            val cached = model.carouselData
            if (cached != null && model.isCarouselDataValid(cached)) {
                return Single.just<Any>(cached)
                    .map(AdCarouselCacheMapper<Any, Any>(model, startTime, attempt, refreshInterval))
                    .onErrorReturn { error -> AdCarouselErrorFallback<Any, Any>(model, startTime).apply(error) }
                    // Off the main thread: the ads' images are awaited, and their loads report there.
                    .subscribeOn(Schedulers.io())
            }
            return Single.fromCallable {
                attempt.element++
                PcdScreenLoader(LinkedHashMap()).fetchScreen(AD_SCREEN_NAME, null, true, true, LinkedHashMap())
            }
                .map { screen -> screen.carousels?.firstOrNull() ?: throw NoSuchElementException("No ad carousel") }
                .map(CarouselAdMapper(ErrorConsumer()))
                .map<Any> { it }
                .map(AdCarouselMapper<Any, Any>(model, startTime, attempt, refreshInterval))
                .onErrorReturn { error -> AdCarouselErrorHandler<Any, Any>(model, startTime).apply(error) }
                .subscribeOn(Schedulers.io())
        }
    }
}
