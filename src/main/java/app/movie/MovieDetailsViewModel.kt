/*
 * Loads one movie's details for a screen and publishes them through the details LiveData;
 * recommendations has its own LiveData, filled by the recommendation consumers. loadMovieDetails
 * resets both, builds a MovieItem from the Bundle args and starts its load off the main thread,
 * and DetailsObserver posts the result. onCleared disposes any stored observers and empties both
 * LiveData.
 */
package app.movie

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable
import app.dispatch.MovieItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

class MovieDetailsViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Wraps a details outcome in DataResult. As an inner class it is built through a view model
     * instance, as DetailsObserver does. Every shown call passes index 0.
     */
    inner class DetailsResult(dataStatus: DataRequestStatus,
                              data: ContentData?,
                              error: Throwable?,
                              itemsIndexOfElement: Int) : DataResult<ContentData>(dataStatus = dataStatus,
                                                                       data = data,
                                                                       error = error,
                                                                       itemsIndexOfElement = itemsIndexOfElement)
    inner class RecommendationsResult(dataStatus: DataRequestStatus,
                                      data: MutableList<*>?,
                                      error: Throwable?,
                                      itemsIndexOfElement: Int) : DataResult<MutableList<*>>(dataStatus = dataStatus,
                                                                                  data = data,
                                                                                  error = error,
                                                                                  itemsIndexOfElement = itemsIndexOfElement)
    var detailsObserver: ConsumerSingleObserver<*>? = null

    /** The load of the related recommendations of the movie shown, kept until the view model is cleared. */
    var recommendationsObserver: ConsumerSingleObserver<*>? = null

    val details = MutableLiveData<DetailsResult>()

    val recommendations = MutableLiveData<RecommendationsResult>()

    fun loadMovieDetails(args: Bundle) {

        // setValue runs synchronously and must be called on the main thread, so observers see null
        // before any result of this load arrives.
        details.setValue(null)
        recommendations.setValue(null)


        val ctx = getApplication<Application>()
        // Without a network, NETWORK_ERROR is posted and no load starts.
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            Logger2.getInstance().debug("NET003DEBUG",
                    "a" + " loadMovieDetailInfo() network not available")
            val result = DetailsResult(DataRequestStatus.NETWORK_ERROR, null, null, 0)
            details.postValue(result)
            return
        }

        // read the args and build a MovieItem for the movie whose details we load
        val id = args.getString("refid") ?: ""
        // A missing string arg becomes "", a missing boolean false and a missing list empty, so
        // the builder never gets null.
        val type = args.getString("reftype") ?: ""
        val sharedId = args.getString("sharedid") ?: ""
        val isHPTRef = args.getBoolean("isFromHPTScreen")
        val externalProviderId = args.getString("externalProviderId") ?: ""

        val channelIdList = args.getStringArrayList("channelIdList") ?: emptyList()

        val builder = MovieItem.MovieBuilder(id, type, sharedId)
        // hidden is the builder's from-HPT flag and label its provider id (MovieItem reads them as
        // playable and channelId).
        builder.hidden = isHPTRef
        builder.label = externalProviderId
        builder.channelIds = channelIdList
        val localUxMovieItem = MovieItem(builder)

        // The load is subscribed to first, and the callable runs only after it completes, so movie
        // is read after loading. A null movie throws there and reaches DetailsObserver.onError as
        // DATA_ERROR. An error from the load itself reaches onError without the callable running.
        val movieLoad = localUxMovieItem.loadMovie()
        val movieSource = Single.fromCallable<ContentData> { localUxMovieItem.movie!! }
        // the movie is emitted once the load completes
        SingleDelayWithCompletable(movieSource, movieLoad)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DetailsObserver(this))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any observer stored in these fields, then resets both LiveData so no stale
        // result stays visible.
        detailsObserver?.let { DisposableHelper.dispose(it) }
        recommendationsObserver?.let { DisposableHelper.dispose(it) }
        details.setValue(null)
        recommendations.setValue(null)
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
