/*
 * Builds the deferred work for one call, with kind selecting the branch. The branches fetch series
 * data for recordings in batches, resolve networks by id, load recommendations, validate a
 * parental PIN, or create a multiview media session. That session is wrapped in an Observable that
 * runs DeferredAction on it when disposed. Each branch casts source and arg to the types it
 * expects, so they must match the kind or get throws ClassCastException.
 */
package app.dispatch

import android.app.Activity
import app.guide.MapperFunction
import app.guide.NetworkRepository
import app.ui.actions.DeferredAction
import app.mediasession.callback.RxSchedulers
import app.pcd.PopulationProvider
import app.playback.MultiCallback2
import app.ui.binding.LoadingBinding
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.onDemandSearchService
import com.symerex.client.connect.core.datasources.ProfileRecommendationDataSource
import com.symerex.client.connect.core.datasources.RelatedContentParams
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.parental.ParentalControlChecker
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.StringUtils
import com.symerex.platform.identity.dto.TokensRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable

class DeferredTask(val kind: Int, val source: Any, val arg: Any) : Supplier<Any> {

    private fun source3() = (source as ParentalControlChecker)
    private fun source2() = (source as NetworkRepository)
    private fun source0() = (source as SeasonCache)
    private fun arg3() = (arg as String)
    private fun arg2() = (arg as List<String>)
    private fun arg0() = ArrayList(arg as Collection<Recording>)
    override fun get(): Any = when (kind) {
    0 -> run {
            val recordings = arg0()
            // An empty recording list yields an empty Observable, so no search request is made and
            // SwitchFunction receives an empty list.
            val series = if (StringUtils.isEmptyList(recordings)) {
                Observable.empty<Any>()
            } else {
                // Collects distinct non-empty shared_ref_ids in first-seen order; recordings with
                // ids a, b, a give [a, b].
                val sharedRefIds = ArrayList<String>()
                for (recording in recordings) {
                    if (StringUtils.isNotEmpty(recording.shared_ref_id)
                            && !sharedRefIds.contains(recording.shared_ref_id)) {
                        sharedRefIds.add(recording.shared_ref_id)
                    }
                }
                if (StringUtils.isEmptyList(sharedRefIds)) {
                    Observable.empty<Any>()
                } else {
                    val mapper = ResultMapper(AppManager.onDemandSearchService, 3)
                    // Ids are sent in batches of 50; concatMapEager subscribes to the batch
                    // requests up front but emits their results in batch order, and ResultMapper
                    // flattens each response into items.
                    RecordingUtils.splitIntoBatches(50, sharedRefIds).concatMapEager(ResponseMapper(4) as Function<List<String>, Observable<Any>>).flatMapIterable(mapper as Function<Any, Iterable<Any>>)
                }
            }
            Completable.fromSingle(series.doOnNext(DispatchCallback(source0(), 3))
                            .toList()
                            .map(SwitchFunction(source0(), 0)))
        }
    1 -> run {
            // Duplicate ids are dropped while their order is kept, so the size check counts
            // distinct ids; for [a, b, a], two networks must be found.
            val networkIds = ArrayList(LinkedHashSet(arg2()))
            val networks = source2().findNetworks(networkIds)
            // The findNetworks result is used only when every requested id was found; otherwise
            // the whole id list is fetched on the io scheduler and mapped by MapperFunction.
            if (networks != null && networks.size == networkIds.size) {
                Single.just(networks)
            } else {
                SingleCreate(MultiCallback2(3, source2(), networkIds))
                        .map(MapperFunction(0, source2(), networkIds))
                        .subscribeOn(Schedulers.io())
            }
        }
    2 -> run {
            val accessToken = (source as ProfileRecommendationDataSource).authController.getAuthToken()
            val request = (arg as RelatedContentParams)

            val body = request.filters
            PopulationProvider.Companion.getInstance()
            if (StringUtils.isNotEmpty(null)) {
                PopulationProvider.Companion.getInstance()
                body.put("pcd_population", null)
            }
            // The request sends the filters map from the params as its body, together with the
            // token read above.
            AppManager.appDependencies.recommendationApi.get()
                    .getRecommendationsWithFilters(request.refId, accessToken, body)
        }
    3 -> run {
            val pin = arg3()
            val id = source3().requireActiveProfileId()
            val controller = source3().authController
            val request = TokensRequest().also { it.setPin(pin) }
                    .also { it.setClientId(controller.getClientId()) }
                    .also {
                        it.setDeviceId(ContextInfoProvider.getDeviceId(source3().context))
                    }
            // singleOrError turns the response stream into a Single that fails if the stream emits
            // no item or more than one.
            source3().authManagerServiceApi.validatePin("retry_with_updated_auth_in_body", id,
                    controller.getAuthToken(), request)
                    .singleOrError()
        }
    else -> RxSchedulers.createSession(source as Activity, (arg as LoadingBinding).container,
                    "MultiViewPlaybackController", MediaSessionType.MULTIVIEW)
                    .let { state ->
                        Observable.just(state)
                                .doOnDispose(DeferredAction(state, 17))
                    }
}
}
