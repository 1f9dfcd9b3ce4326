/*
 * Implements one MergedFunction whose behaviour is fixed at construction by an integer case index,
 * paired with a target object whose meaning depends on that case. Each call to apply casts both
 * the target and the incoming value to the types its case expects, so a mismatch throws
 * ClassCastException. A case either changes the target and passes the value on, or wraps the value
 * into an RxJava Observable, Single or Completable, or into a runnable, for the caller's chain.
 * Any index not listed falls through to the final branch, which turns a stream-session error into
 * a SessionResult.
 */
package app.dispatch

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import android.app.Activity
import app.account.migration.ErrorCodeBuilder
import app.playback.BindingRunnable
import app.playback3.ContentPlaybackState
import app.seekthumb.MediaSource
import app.seekthumb.MediaSourceResolver
import app.series.SeriesDetailsPresenter
import app.streaming.StreamSessionTracker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.SearchRequestDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.streammanager.StreamManager
import com.symerex.client.connect.core.ondemand.OnDemandSearchService
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import functions.MapFunction
import app.gating.PlaybackAuthorizer
import listing.ContentListLoader
import loading.LoadTracker
import app.authorization.check.AuthorizationCheck
import retrofit2.HttpException
import java.util.LinkedList
import io.reactivex.rxjava3.core.Completable

/**
 * Shared mapping function; [caseIndex] selects which mapping is applied to [target].
 */
class ResultMapper(val target: Any, val caseIndex: Int) :
    MergedFunction {

    /**
     * The return type varies by case, so the code that built this mapper must know which case it
     * chose in order to use the result.
     */
    override fun apply(t: Any): Any {
        when (this.caseIndex) {
            0 -> {
                target as SeasonCache
                val episodes = t as List<ContentData>
                // Appends the loaded episodes to the cache's list and returns that same list, so
                // the chain continues unchanged.
                target.loadedEpisodes.addAll(episodes)
                return episodes
            }
            1 -> {
                target as SeriesContent
                val lastEpisode = t as ContentData
                // Records the episode on the series as its last episode before passing it
                // downstream.
                target.lastEpisode = lastEpisode
                return lastEpisode
            }
            2 -> {
                // Wraps the presenter and episode list in a BindingRunnable, passing 1 as its
                // first argument, for the caller to run later.
                return BindingRunnable(1, target as SeriesDetailsPresenter, t as List<ContentData?>)
            }
            3 -> {
                target as OnDemandSearchService
                val result = t as SharedRefDetailsResponse
                // Returns a new LinkedList copy of the shared references; an empty response gives
                // a new empty list.
                return if (!result.shared_refs.isEmpty()) {
                    LinkedList(result.shared_refs)
                } else {
                    LinkedList()
                }
            }
            4 -> {
                val list = t as List<*>
                // The shared load tracker is notified when this mapping runs, before the list is
                // re-emitted as a one-item Observable.
                LoadTracker.Shared.onLoaded()
                return Observable.just(list)
            }
            5 -> {
                val throwable = t as Throwable
                Logger2.getInstance().log(
                    "OTTDeeplinkHandler", "Using local instruction, due to error received " +
                            "while loading playback instructions " + throwable.message
                )
                // Replaces the failure with the result of
                // OTTDeeplinkHandler.loadPlaybackInstructions, so the error is logged but does not
                // propagate.
                return OTTDeeplinkHandler.loadPlaybackInstructions()
            }
            6 -> {
                val contentData = t as ContentData
                // Runs the access check for this activity and content, with both boolean flags set
                // to true.
                val completable = PlaybackAuthorizer().checkAccess(
                    target as Activity,
                    ContentPlaybackState(contentData),
                    true,
                    true
                )
                // Emits the content only after the access check completes; a failed check surfaces
                // as the Single's error instead.
                return completable.toSingleDefault(contentData)
            }
            7 -> {
                target as SearchRequestDataSource
                val res = t as SearchDetailsResponse
                // Advances paging by the number of hits received. For example, with startIndex 20,
                // 10 hits and a total of 45, startIndex becomes 30 and hasMore is true. An empty
                // page sets hasMore to false even if the total is larger.
                target.startIndex += res.hits.size
                target.hasMore = res.hits.size > 0 && res.total > target.startIndex
                // Emits each hit as a separate item.
                return Observable.fromIterable(res.hits)
            }
            8 -> {
                // Delegates to ProfileManager's static update-and-reload, passing the manager
                // instance and the new profile.
                return ProfileManager.updateProfileAndReload(
                    target as ProfileManager,
                    t as Profile
                )
            }
            // Ends the content stream at the first item rejected by a CallbackAdapter built from
            // the loader and the value 18.
            9 -> return (t as Observable<ContentData>).takeWhile(
                CallbackAdapter(
                    target as ContentListLoader,
                    18
                )
            )
            10 -> {
                // True completes; false fails with a PlaybackException that carries the check's
                // type.
                return if (t as Boolean) Completable.complete()
                else Completable.error(
                    PlaybackException((target as AuthorizationCheck).type)
                )
            }
            11 -> {
                target as MediaSourceResolver
                val source = t as MediaSource
                val content = source.content
                // Episodes and segments are resolved again through their seriesId; every other
                // content type is emitted unchanged as an immediate Single.
                return when (content.contentType) {
                    ContentData.ContentType.EPISODE, ContentData.ContentType.SEGMENT ->
                        MediaSourceResolver.resolve(content.seriesId, source)
                    else -> Single.just(source)
                }
            }
            else -> {

                // This branch always returns a Single of a session result and never an error. Only
                // four specific server error codes reject the session; everything else is allowed.
                target as StreamSessionTracker
                val throwable = t as Throwable
                // Server errors, 404 and unknown failures fail open; known stream-manager errors reject
                return if (throwable is HttpException) {
                    // A 4xx code other than 404 goes on to decode the server error. Any code of
                    // 500 or above, or 404, skips to the fail-open branch below.
                    val response = (throwable as HttpException).code() as Int
                    if (response < 500 && 404 != response) {
                        // Converts the HTTP failure into the REST layer's error type so its error
                        // code can be read. A null code becomes an empty string, which falls into
                        // the fail-open else branch.
                        val convertedException = MobiRestUtility.convertHttpException(throwable)
                        if (convertedException is MobiErrorException) {
                            val errorCode = convertedException.errorCode ?: ""

                            val errorMessage: String
                            val errorSubCode: Int
                            val statusCode: Long
                            // Each recognised code sets the status reported in the rejection and
                            // the sub-code used for the display code. For example, STRMGR409 gives
                            // status 409 and sub-code 6.
                            when (errorCode) {
                                "STRMGR401" -> {
                                    statusCode = 401L
                                    errorSubCode = -1
                                }
                                "STRMGR403" -> {
                                    statusCode = 403L
                                    errorSubCode = -1
                                }
                                "STRMGR409" -> {
                                    statusCode = 409L
                                    errorSubCode = 6
                                }
                                "STRMGR412" -> {
                                    statusCode = 412L
                                    errorSubCode = 1
                                }
                                else -> {
                                    Logger2.getInstance().log(
                                        "SymerexStreamSession",
                                        "got stream error {}, failing open",
                                        errorCode
                                    )
                                    // Returns from apply directly, so no rejection is built for an
                                    // unrecognised code.
                                    return Single.just(
                                        StreamManager.SessionResult.Allowed(null)
                                    )
                                }
                            }

                            // A null server message becomes an empty string, so Rejected always
                            // receives a non-null message.
                            errorMessage =
                                if ((convertedException as MobiErrorException).errorMessage != null)
                                    convertedException.errorMessage else ""
                            // Builds the user-facing error code from the prefix STRM, the chosen
                            // sub-code and the server error.
                            val errorCodeBuilder = ErrorCodeBuilder("STRM")
                            errorCodeBuilder.subCode = errorSubCode
                            errorCodeBuilder.recordError((convertedException as MobiErrorException))
                            val displayCode = errorCodeBuilder.toDisplayString()
                            Single.just(
                                StreamManager.SessionResult.Rejected(errorMessage, displayCode, statusCode)
                            )
                        } else {
                            // The converted error lacks a stream-manager error code, so the
                            // session is allowed.
                            Logger2.getInstance().log(
                                "SymerexStreamSession",
                                "got unexpected throwable {}, failing open",
                                throwable
                            )
                            Single.just(
                                StreamManager.SessionResult.Allowed(null)
                            )
                        }
                    } else {
                        // Server errors (500 and up) and 404 are logged with their status and
                        // allowed.
                        Logger2.getInstance().log(
                            "SymerexStreamSession",
                            "got http error {}, failing open",
                            throwable.code()
                        )
                        Single.just(
                            StreamManager.SessionResult.Allowed(null)
                        )
                    }
                } else {
                    // Non-HTTP failures, such as connection errors, are also allowed.
                    Logger2.getInstance().log(
                        "SymerexStreamSession",
                        "got unexpected throwable {}, failing open",
                        throwable
                    )
                    Single.just(
                        StreamManager.SessionResult.Allowed(null)
                    )
                }
            }
        }
    }
}
