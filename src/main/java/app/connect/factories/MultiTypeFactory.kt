/*
 * Serves several unrelated objects from one class, keyed by an int type plus two untyped
 * parameters whose meaning depends on that type. get() sends type 0 to get0, 1 to get1 and every
 * other value to get2; each of these unwraps a Provider held in param1. The one-argument
 * constructor sets up a task list that addTask fills. The two-map constructor supplies the maps
 * that loadCarouselContent reads to build a carousel's data source.
 */
package app.connect.factories

import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.pcd.CarouselDataSourceFactory
import com.symerex.client.connect.core.pcd.CarouselTask
import com.symerex.client.connect.core.sequencer.task.SequencerTaskGroup
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.tv.pcdScreen.CarouselLoadObserver
import com.symerex.client.connect.tv.pcdScreen.LimitedListMapper
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import com.symerex.client.connect.core.epg.EpgRepository
import handlers.CarouselHandler
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import rows.RowCallback
import factory.CompletableFactory
import java.util.ArrayList
import java.util.LinkedHashMap
import javax.inject.Provider
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class MultiTypeFactory : Provider<Any> {

    var type: Int
    /**
     * Meaning depends on type: a CompletableFactory for type 9 and a LinkedHashMap passed to
     * CarouselDataSourceFactory.create for type 10. get0 to get2 do not read it.
     */
    val param0: Any?
    val param1: Any?

    /** Type 13: the session's BlackoutController that a channel's blackout checks report to (param0). */
    val controller: Any?
        get() = param0

    /** Type 13: the channel whose blackout timeline is polled (param1). */
    val channel: Any?
        get() = param1

    constructor(type: Int, param0: Any?, param1: Any?) {
        this.type = type
        this.param0 = param0
        this.param1 = param1
    }

    /**
     * Produces type 9: param0 is the CompletableFactory and param1 an empty list that addTask appends
     * to.
     */
    constructor(type: Int) {
        this.type = 9
        this.param0 = CompletableFactory()
        this.param1 = ArrayList<Any>()
    }

    /**
     * Type 10: loadCarouselContent hands both maps to CarouselDataSourceFactory.create, param0
     * before screenParams.
     */
    constructor(param0: LinkedHashMap<*, *>?, screenParams: LinkedHashMap<*, *>) {
        this.type = 10
        this.param0 = param0
        this.param1 = screenParams
    }

    override fun get(): Any {
        var o: Any

        when (type) {
            0 -> o = get0()
            1 -> o = get1()
            else -> o = get2()
        }

        return o
    }

    /**
     * param1 must be a Provider yielding an OttAppProvider, and each call wraps that provider's
     * current value in a new OTTDeeplinkHandler.
     */
    private fun get0(): Any {
        val value: OTTDeeplinkHandler
        val ottAppProvider = (param1 as Provider<*>).get() as OttAppProvider
        value = OTTDeeplinkHandler(ottAppProvider)
        return value
    }

    private fun get1(): Any {
        val value: MobiRestURL
        val settings = (param1 as Provider<*>).get() as MobiRestSettings
        value = MobiRestURL(settings)
        return value
    }

    private fun get2(): Any {
        val value: EpgRepository
        val guideAPI = (param1 as Provider<*>).get() as GuideAPI
        value = EpgRepository(guideAPI)
        return value
    }

    /**
     * Works only on an instance from the one-argument constructor, where param1 is the ArrayList
     * and param0 the CompletableFactory. Each call appends one group, and every group shares that
     * same CompletableFactory.
     */
    fun addTask(tasks: List<*>) {
        (this.param1 as ArrayList<Any>).add(SequencerTaskGroup(tasks as List<SequencerTask>, this.param0 as CompletableFactory))
    }

    companion object {

        /** Loads the carousel of a PCD [section] (its name, its URL as source, its options as extras) as [loadCarouselContent] does. */
        @JvmStatic
        fun loadCarouselContent(factory: MultiTypeFactory, section: PcdSection, orientation: Int, contentType: RowCallback) {
            loadCarouselContent(factory, CarouselTask(section.carouselName, section.url, section.options), orientation, contentType)
        }

        @JvmStatic
        fun loadCarouselContent(factory: MultiTypeFactory, carousel: CarouselTask, orientation: Int, contentType: RowCallback) {
            // The configured max_items_in_featured_row plus one; a configured 10 gives
            // LimitedListMapper(11).
            val maxItems =
                AppManager.clientConfig.getInt("max_items_in_featured_row") + 1
            val rowDataSource =
                CarouselDataSourceFactory().create(carousel.source, factory.param0 as LinkedHashMap<*, *>,
                    factory.param1 as LinkedHashMap<*, *>, carousel.extras)

            // A null create() result becomes an error Observable naming the carousel, so the
            // failure reaches the error consumer below instead of throwing here. Otherwise the
            // pair's first element is the data source and its second the argument to
            // getContentData.
            val observable = if (rowDataSource != null) {
                val dataSource = rowDataSource.first as ContentDataSource<Any?>
                dataSource.getContentData(rowDataSource.second)
            } else {
                Observable.error<Any>(Throwable("Data Source could not be created for the carousel ${carousel.name}"))
            }
            // Work runs on the io scheduler and results arrive on the main thread. toList emits
            // only once the source completes, so a source that never completes yields no row.
            val single = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toList()
            val limiter = LimitedListMapper(maxItems)
            val limited: Single<*> = SingleFlatMap(single, limiter)
            val observer = CarouselLoadObserver()
            observer.carouselTask = carousel
            observer.rowDataSource = contentType
            observer.orientation = orientation
            // In the RxJava Single.subscribe(onSuccess, onError) form, the observer receives the
            // value produced through the limiter, and CarouselHandler receives any error,
            // including the data-source failure above.
            limited.subscribe(observer, CarouselHandler(carousel, 19))
        }
    }

}
