/*
 * Maps one Rx item to a follow-on value or stream. kind picks the mapping, and first and second
 * hold the two captured inputs, such as a service and an ID. Most branches return an Observable,
 * Single, Completable or Maybe for a flatMap-style operator to subscribe to; kind 4 returns
 * whatever applyLoginStatus gives back. The fields are read-only, so one instance can be applied
 * to many items.
 */
package app.dispatch

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.playback3.ContentPlaybackState
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.recording.SeriesRecordingMapper
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.tv.TvPlaybackManager
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.util.Checks
import downloads.DownloadRequest
import downloads.ImageCache
import downloadtasks.DownloadCallable
import images.ImageTask
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSubscribeOn
import lists.SeriesIdFilter
import app.playback.PlaybackHelper
import playback.PlaybackStartAction
import app.playback2.ContentGroup
import java.net.URL
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Maybe

class MappingFunction : Function<Any, Any> {

    /**
     * Picks the branch in apply. Any value without its own branch goes to the image download.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Image fallback form. It fixes kind 1 with the view to reset and a label used only in the log
     * message.
     */
    constructor(second: String?, first: SimpleDraweeView?) {
        kind = 1
        this.first = first
        this.second = second
    }

    override fun apply(o: Any): Any {
        val second = this.second
        val first = this.first
        when (this.kind) {
            0 -> {
                val details = o as ContentGroup
                val q: Observable<*>
                // A group that already has items passes through unchanged. Only an empty group
                // fetches series details: an empty ID fails the stream, otherwise the result is
                // flat-mapped through DetailsMapper(5).
                if (Checks.isNullOrEmpty(details.items)) {
                    val repository = first as OnDemandSearchService
                    val seriesId = second as String?
                    q = if (Checks.isEmpty(seriesId)) {
                        Observable.error<Any>(Throwable("Series ID is empty!"))
                    } else {
                        repository.primaryGuideApi.getSeriesDetailsVidless(seriesId).flatMap(DetailsMapper(5) as Function<Any, Observable<Any>>)
                    }
                } else {
                    q = Observable.just(details)
                }
                return q
            }
            1 -> {
                val logger = Logger2.getInstance()
                val builder = StringBuilder("Fail to load Marketing tile details for ")
                logger.error("w", builder.append(second as String?).append(" Fallback to default marketing image.").toString())
                // The fallback image is posted to the main looper because views must be changed on
                // the UI thread. The caller gets an empty list, so the stream goes on instead of
                // failing.
                Handler(Looper.getMainLooper()).post(ImageTask(first as SimpleDraweeView?, 3))
                return Single.just(Collections.emptyList<Any>())
            }
            2 -> {
                val result = o as Result2<*>?
                val helper = first as PlaybackHelper
                val completable: Completable
                // Only a null result counts as restricted. Any non-null Result2, even a
                // failure, goes on to play the channel.
                if (result == null) {
                    completable = Completable.error(RuntimeException("Current channel has restricted content."))
                } else {
                    completable = helper.createPlayback(second as ContentPlaybackState)
                }
                return completable
            }
            3 -> {
                val flag = o as Boolean?
                val helper = first as PlaybackHelper
                (helper.tvState as TvPlaybackManager).isStarting = false
                val action = PlaybackStartAction(helper, flag, second as Uri?, 0)
                return Completable.fromAction(action)
            }
            4 -> {
                val profile = second as Profile?
                val status = o as LoginStatus?
                return ProfileManager.applyLoginStatus(first as ProfileManager?, profile, status)
            }
            5 -> {
                val seriesDataList = o as List<*>
                val recordings = first as List<Any>
                val transform = second as Function2<*, *, *>
                val q: Observable<*>
                // No series gives an empty stream. Otherwise series are indexed by id, recordings
                // are checked by SeriesIdFilter against that index, and SeriesRecordingMapper
                // builds each result with transform. If two series share an id, the later one wins
                // in the map.
                if (Checks.isNullOrEmpty(seriesDataList as Collection<*>)) {
                    q = Observable.empty<Any>()
                } else {
                    val seriesById = HashMap<String, SeriesData>()
                    for (data in seriesDataList as List<SeriesData>) {
                        val id = data.id
                        seriesById.put(id, data)
                    }
                    q = Observable.fromIterable(recordings).filter(SeriesIdFilter(seriesById)).map(SeriesRecordingMapper(transform, seriesById))
                }
                return q
            }
            else -> {
                val url = o as URL?
                val cacheDir = (first as ImageCache).context.getCacheDir()
                val request = second as DownloadRequest?
                val callable = DownloadCallable(request, cacheDir, url, 1)
                // The callable downloads into the app's cache directory. Because of the
                // subscribeOn wrapper, it runs on the io scheduler when subscribed, not on the
                // calling thread.
                val maybe = Maybe.fromCallable(callable)
                val scheduler = Schedulers.io()
                Objects.requireNonNull(scheduler, "scheduler is null")
                return MaybeSubscribeOn(maybe, scheduler)
            }
        }
    }
}
