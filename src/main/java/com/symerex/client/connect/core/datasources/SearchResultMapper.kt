/*
 * A single RxJava Function whose mode selects one of nine branches (modes 0 to 7 and a fallback).
 * Each branch casts owner and the input to the types it expects, so a wrong pairing fails with
 * ClassCastException. The branches cover: paging networks for NetworkSearchDataSource, turning a
 * PIN check into a Completable, carousel-to-module mapping, person filters, series recordings,
 * upcoming program ids, a flatMap-style iterable adapter, an ad UI state consumer and refreshing
 * purchased offers.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.login.tasks.DispatchingCallback
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.pcd.CarouselModuleModel
import com.symerex.client.connect.core.pcd.PCDFilterData
import com.symerex.client.connect.core.pcd.PCDFilterEntityConfig
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.Person
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.OffersDataSource
import com.symerex.client.vending.error.VendingException
import com.symerex.client.rest.data.Carousel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable
import app.rx.schedulers.Schedulers
import lambdas.BoundMapper
import lambdas.BoundTask
import app.dispatch.ResponseMapper2
import offers.OfferEntry
import offers.OffersRepository
import java.util.Objects

/**
 * Shared implementation of several mapping functions; [mode] selects which one runs.
 */
class SearchResultMapper(@JvmField val owner: Any, @JvmField val mode: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any {
        when (mode) {
            0 -> {
                val items = (value as List<NetworkData>)
                val dataSource = owner as NetworkSearchDataSource
                // The 30 here matches the page size sliced in NetworkSearchDataSource. With 45
                // pending items, offset 0 gives true and offset 30 gives false (45 > 60 fails).
                dataSource.hasMore = dataSource.pendingItems.size > dataSource.offset + 30
                return Observable.fromIterable(items.map { ContentDataMapper.fromNetwork(it) })
            }
            1 -> {
                val completable: Completable
                // Completable.fromAction defers BoundTask(model, 3) until subscription and runs it
                // on the io scheduler. A false result becomes an error that says the PIN was not
                // validated.
                if (value as Boolean) {
                    val model = (owner as ParentalControlsUseCasePerformer).model
                    completable = Completable.fromAction(BoundTask(model, 3))
                        .subscribeOn(Schedulers.io())
                } else {
                    completable = Completable.error(Throwable("Unable to validate the pin."))
                }
                return completable
            }
            2 -> {
                val loadable = value as Carousel
                // Any exception, including the NullPointerException from !! when toModuleItem
                // returns null, yields an empty observable, so one bad carousel is skipped instead
                // of failing the stream.
                return try {
                    Observable.just(CarouselModuleModel.toModuleItem(owner as CarouselModuleModel, loadable)!!)
                } catch (e: Exception) {
                    Observable.empty<Any>()
                }
            }
            3 -> {
                val list = value as List<Person>
                val filterData: MutableList<PCDFilterData> = mutableListOf()
                list.forEach { filter ->
                    val map = filter.serializeToMap()
                    val filterConfig = owner as PCDFilterEntityConfig
                    // A person is kept only when its serialized map has the configured entity
                    // filter key with a non-empty string value. That value is stored under the
                    // config's pcdSearchParam, along with the person's name and images.
                    if (map.containsKey(filterConfig.entityFilterId) && StringUtils.isNotEmpty(map[filterConfig.entityFilterId].toString())) {
                        val key = filterConfig.pcdSearchParam
                        val pcdFilterData = PCDFilterData(key, map[filterConfig.entityFilterId].toString(), displayName = filter.name, images = filter.images)
                        filterData.add(pcdFilterData)
                    }
                }
                return filterData
            }
            4 -> {
                val recording = (value as SeriesRecording)
                // The owner map is keyed by series id. A recording with no matching series still
                // gets its own fields, but it gets no series name, network, images, availability
                // or metadata root.
                val series: SeriesData? = (owner as HashMap<String, SeriesData>)[recording.series_id]
                return ContentData().apply {
                    this.type = ContentData.Type.SERIES_RECORDING
                    this.kind = "recording"
                    this.id = recording.id
                    this.name = recording.name
                    this.seriesId = recording.series_id
                    this.seriesRecording = recording
                    if (series != null) {
                        this.seriesName = series.name
                        this.network = series.network
                        this.images = series.images
                        this.startOfAvailability = series.start_of_availability
                        this.seriesData = series
                        this.metadataRootId = series.metadata_root_id
                    }
                }
            }
            5 -> {
                // Keeps episodes that start after now and whose shared_ref_id is not in the owner
                // set, then returns only their program ids.
                val scheduledEpisodes = (value as List<ScheduledEpisode>)
                    .filter { it.program_start_time > TimeUtils.now() }
                    .filter { !(owner as Set<String>).contains(it.shared_ref_id) }
                return scheduledEpisodes.map { it.program_id }
            }
            6 -> {
                // Works like flatMapIterable: the owner mapper's result must be non-null, or this
                // throws NullPointerException with the message shown.
                val mapped = (owner as Function<Any, Any?>).apply(value)
                Objects.requireNonNull(mapped, "The mapper returned a null Iterable")
                val mappedItems = mapped as Iterable<Any?>
                return ObservableFromIterable(mappedItems)
            }
            7 -> {
                (owner as Consumer<Any>).accept(value as AdItemUiState)
                return Unit
            }
            else -> {
                // Each purchased offer becomes an OfferEntry with an empty list.
                val purchasedOffers = (value as List<PurchasedData>)
                val offers: List<OfferEntry> = (owner as OffersDataSource).let {
                    purchasedOffers.map { purchased ->
                        OfferEntry(purchased.offer_id, mutableListOf())
                    }
                }
                val repository = (owner as OffersDataSource).repository
                val logger = OffersRepository.logger
                logger.info("OffersDataSource: Requesting offers...")
                // The fetch is skipped when the repository already holds exactly these ids. For
                // example, repository {A,B} with purchased [A,B] completes at once, while [A,C] or
                // [A] goes on to fetch.
                if (!repository.offersById.isEmpty() && repository.offersById.size == offers.size) {
                    if (offers.all { offer -> repository.offersById.containsKey(offer.offerId) }) {
                        logger.info("OffersDataSource: OffersDataSource list unchanged, task completed.")
                        return CompletableEmpty.INSTANCE
                    }
                }
                // An empty purchased list fails with VendingException instead of requesting
                // nothing. This check runs after the unchanged check, which needs a non-empty
                // repository.
                return if (StringUtils.isEmpty(offers)) {
                    Completable.error(VendingException())
                } else {
                    logger.info("OffersDataSource: Requesting offers from server")
                    val offerIds = StringUtils.joinStringEntries(",", offers.map { it.offerId })
                    // Ids are sent comma-joined with "launch_sequence". Each response item is
                    // expanded by ResponseMapper2(14), mapped by BoundMapper(offers, 6) and
                    // collected into one list.
                    val offerList = repository.api.getOfferDetailsObservable(offerIds, "launch_sequence")
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(ResponseMapper2(14) as Function<Any, Iterable<Any>>)
                        .map(BoundMapper(offers, 6))
                        .toList()
                    // DispatchingCallback(repository, 15) receives the collected list on success,
                    // and the Completable finishes after it. Nothing is requested until the
                    // Completable is subscribed.
                    val callback = DispatchingCallback(repository, 15)
                    io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle(
                        io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess(offerList, callback)
                    )
                }
            }
        }
    }
}
