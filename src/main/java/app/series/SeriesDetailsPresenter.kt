/*
 * Loads a series or single-content details screen as one reactive chain and delivers its pieces on
 * the main thread. loadContent and loadSeason load one item or one season's episodes and pass them
 * straight to the view. loadDetails, loadContent and loadSeason read request with !!, so request
 * must be set first, and view must be a SeriesDetailsView when results arrive. In loadDetails the
 * details load completes before seasons and recommendations are subscribed, and those two are
 * built by supplier and mapper objects given this presenter.
 */
package app.series

import io.reactivex.rxjava3.core.SingleObserver
import app.dispatch.CatchupItem
import app.details.ErrorFallback
import app.details.ErrorHandler
import app.details.PresenterCallback
import app.dispatch.SwitchTask
import app.details.PresenterMapper
import app.details.PresenterSupplier
import app.dispatch.ResultMapper
import app.details.RecommendationsSupplier
import app.dispatch.DispatchRunnable
import app.dispatch.DeferredSupplier
import app.dispatch.ActionDispatcher
import app.dispatch.EpisodeSchedule
import app.dispatch.SeriesContent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.schedulers.Schedulers

class SeriesDetailsPresenter {
    companion object {
        const val DEBUG = 0
    }

    @JvmField
    var view: Any? = null

    @JvmField
    var request: SeriesRequest? = null

    @JvmField
    var disposable: Disposable? = null

    /**
     * refType picks the details source: "series" builds a SeriesContent from the request's fields,
     * the four program-like types build a CatchupItem through createDetailsRequest, and anything
     * else yields an error Completable.
     */
    fun loadDetails(): Disposable {
        val seriesRequest = request!!

        val refType = seriesRequest.refType

        val obs: Completable
        // The literal comes first, so a null refType doesn't throw here and falls to the error
        // branch, giving "Unsupported ref type = null".
        if ("series" == refType) {
            val refId = seriesRequest.refId
            val profile = RecentsManager.store
            val providerId = seriesRequest.providerId

            val badgeList = seriesRequest.badgeList
            val title = seriesRequest.title

            val requestDisabled = seriesRequest.requestDisabled
            val imageUrl = seriesRequest.imageUrl

            val seriesLoader = SeriesContent(refId, title, requestDisabled, imageUrl, providerId, badgeList)
            seriesLoader.started = false

            val appManager = AppManager.appDependencies
            seriesLoader.seriesOptions = SeriesChannelLoader(appManager)
            seriesLoader.options = profile

            // The loader is stored on the request before anything is subscribed, so objects that
            // get seriesRequest later in the chain can reach it.
            seriesRequest.seriesLoader = seriesLoader
            obs = seriesLoader.loadDetails().doOnComplete(DispatchRunnable(seriesRequest, 2))
        } else if ("program" == refType ||
            "vod" == refType ||
            "shared_ref" == refType ||
            "recording" == refType
        ) {
            val detailsRequest = seriesRequest.createDetailsRequest()
            seriesRequest.detailsRequest = detailsRequest

            val completable = detailsRequest.loadDetails()
            // Completable.defer calls the supplier only when andThen subscribes to it, which is
            // after detailsRequest has loaded.
            val action = DeferredSupplier(seriesRequest, 2) as Supplier<Completable>
            obs = completable.andThen(Completable.defer(action))
        } else {
            obs = Completable.error(IllegalArgumentException("Unsupported ref type = $refType"))
        }

        val io = Schedulers.io()
        // Details run first on Schedulers.io(). concatWith subscribes to seasons and recommendations only
        // after details completes.
        val details = obs.subscribeOn(io)
            .onErrorResumeNext(ErrorHandler(1))
            .andThen(Observable.just<Any>(SwitchTask(this, 1)))

        // Deferred, so the supplier runs at subscription time, and concatWith holds that back
        // until details completes.
        val seasons = Observable.defer(PresenterSupplier(this, 2))
            .onErrorResumeNext(ErrorFallback(6))
            .subscribeOn(io)
            .map(PresenterMapper(this, 2))

        val flag = java.lang.Boolean.TRUE
        AppManager.appDependencies.getClientDictionary().getString(2132018672)
        if (flag.equals(null)) {
            AppManager.appDependencies.getClientDictionary().getString(2132018671)
        }

        // With "hide_recommendation_on_details_screen" enabled, recommendations is empty and the
        // chain ends after seasons.
        val recommendations: Observable<*> =
            if (AppManager.appDependencies.getClientConfig().isEnabled("hide_recommendation_on_details_screen")) {
                Observable.empty<Any>()
            } else {
                Observable.defer(RecommendationsSupplier(this, 1))
                    .map(ResultMapper(this, 2))
                    .onErrorResumeNext(ErrorHandler(2))
            }

        // concatArrayEager subscribes to seasons and recommendations together but emits every
        // season item before any recommendation item; items go to ActionDispatcher(20) on the main
        // thread and errors to PresenterConsumer.
        return details.concatWith(Observable.concatArrayEager<Any>(seasons, recommendations))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionDispatcher(20), PresenterConsumer(this, 1))
    }

    /**
     * Loads the item's details on io; on completion ActionRunnable kind 0 hands it to
     * view.showDetails, and failures go to PresenterCallback(this, 7).
     */
    fun loadContent(content: ContentData) {
        val builder = CatchupItem.Builder(content)
        val sourceId = request!!.sourceId
        val detailsRequest = CatchupItem(builder)
        val completable = detailsRequest.loadDetails().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val callback = PresenterCallback(
            this, 7
        )
        completable.subscribe(
            ActionRunnable(
                0,
                this,

                detailsRequest
            ),
            callback
        )
    }

    /**
     * An empty seasonId loads all episodes, otherwise that season's; episodeSource must already be
     * set. The result reaches showSeason as an EpisodeSchedule with the same seasonId.
     */
    fun loadSeason(seasonId: String?) {
        val seriesRequest = request!!

        val single = if (StringUtils.isEmpty(seasonId)) {
            seriesRequest.episodeSource!!.allEpisodes
        } else {
            seriesRequest.episodeSource!!.getEpisodes(seasonId)
        }

        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                // A failed load is only logged and printed; the view stays unchanged.
                override fun onError(e: Throwable) {
                    Logger2.getInstance().error(
                        "e",
                        "Failed to Load Episodes for Season. error: $e"
                    )
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(o: Any) {
                    val mSelectedSeriesSeasonQuery = o as EpisodeSchedule?
                    val seriesDetailsView = this@SeriesDetailsPresenter.view as SeriesDetailsView

                    seriesDetailsView.showSeason(mSelectedSeriesSeasonQuery, seasonId)
                }
            })
    }

    /**
     * A Disposable that is already disposed stays in the field; only a live one is disposed and
     * cleared.
     */
    fun dispose() {
        val d = disposable
        if (d != null) {
            if (!d.isDisposed) {
                disposable!!.dispose()
                disposable = null
            }
        }
    }
}
