/*
 * Converts one upstream value into a downstream value, choosing the conversion by the integer kind
 * fixed at construction. apply casts both arg and its input to the types that branch expects.
 * Depending on the branch, it returns a plain value (a picked episode, a ContentData, an enriched
 * OfferData), a new PlayerTask, or an RxJava Completable or Observable for a caller to subscribe
 * to. Some branches have side effects before returning: branch 3 sets the data source's hasMore
 * flag, branch 5 logs an emergency alert event, and branches 6 and the default branch mutate the
 * objects they receive.
 */
package app.dispatch

import app.playback.PlaybackHelper
import player.PlayerTask
import app.playback3.ContentPlaybackState
import handler.RequestHandler
import playback.PlaybackRequest
import app.eas.EasAlertFragment
import app.eas.AlertDisplayEmitter
import app.eas.AlertInfo
import app.eas.EasAlertManager
import offers.OfferThumbnail
import app.personalization.RecentEntry
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ProviderNetworksDataSource
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent
import com.symerex.client.connect.core.login.tasks.TaskCallback
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.recording.RecordingEvents
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.Option
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import java.util.ArrayList
import java.util.Locale
import kotlin.math.max
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * arg and the input are cast differently in each branch, so an instance only works with the
 * argument types its own kind expects; any other pairing fails with ClassCastException.
 */
class ResponseTransformer(val arg: Any?, val kind: Int) : MergedFunction {
    override fun apply(other: Any) : Any {
        val c = arg

        when (kind) {
            0 -> {
                // Picks which episode of c to resume from the first recent-history entry, falling
                // back to the first episode of c.
                val other1 = other as List<RecentEntry>
                // An empty history list is rejected with IllegalStateException before c is
                // touched.
                check(StringUtils.hasItems(other1)) { "Unable to match recent history with episodes." }
                c as List<ContentData>
                var base = c.get(0)

                // Only the first history entry is consulted, and only the first episode whose id
                // matches its ref_id; a loop that finds no match leaves base as c[0].
                for (data in c) {
                    if (data.id != other1.get(0).item.ref_id) {
                        continue
                    }
                    if (other1.get(0).item.completed) {
                        // For a completed entry, search backwards from the episode just before the
                        // match. Example: match at index 4, index 3 unavailable, index 2
                        // available, so nextOffset becomes 2 and episode 2 is returned.
                        var nextOffset = c.indexOf(data) - 1

                        for (k in nextOffset downTo 0) {
                            if (c.get(k).isAvailable()) {
                                nextOffset = k
                                break
                            }
                        }

                        // nextOffset reaches -1 only when the matched episode sits at index 0,
                        // because the loop then never runs.
                        if (nextOffset == -1) throw NoSuchElementException("No episode before the completed first one")

                        // If nothing earlier was available, nextOffset still points one before the
                        // match and fails this check, so the matched episode itself is returned
                        // below.
                        if (c.get(max(nextOffset, 0)).isAvailable()) {
                            return c.get(max(nextOffset, 0))
                        }
                    }
                    base = data
                    break
                }

                return base
            }
            1 -> {
                val other1 = other as Option<*>
                c as PlaybackHelper
                // An empty Option yields an already-completed Completable; a present channel is
                // converted to ContentData and handed to the PlaybackHelper as a new playback
                // state.
                val task = if (other1 is Option.None) {
                    Completable.complete()
                } else {
                    val dataOther0 = (other1 as Option.Some<*>).value as Channel
                    val k = ContentDataMapper.fromChannel(dataOther0)
                    c.createPlayback(ContentPlaybackState(k))
                }

                return task
            }
            2 -> {
                val other1 = other as PlaybackRequest
                c as RequestHandler

                return PlayerTask(1, c, other1)
            }
            3 -> {
                val other1 = other as List<NetworkData>
                c as ProviderNetworksDataSource
                // hasMore is set as a side effect, before mapping, when ids remain beyond the next
                // page of 30. Example: 75 pending ids with offset 30 gives 75 > 60, so true.
                val t = (c.pendingIds.size > c.offset + 30)
                c.hasMore = t

                // Each NetworkData is converted in input order and re-emitted one by one.
                val asynchMap = ArrayList<ContentData>(other1.size)

                for (data in other1) {
                    asynchMap.add(ContentDataMapper.fromNetwork(data))
                }

                return Observable.fromIterable(asynchMap)
            }
            4 -> {
                val other1 = other as ContentData

                val recordingManager = RecordingManager
                val program = other1.program
                // A missing program becomes an error Completable, so the listener callback below
                // still receives an event in that case.
                val recordingOperation = if (program != null) {
                    recordingManager.performProgramRecordingAction(program, null, RecordingManager.getRecordingKind(false), false)
                } else {
                    Completable.error(IllegalArgumentException("Can not perform Delete Recording Operation"))
                }
                // The TaskCallback sees completion or the error first; onErrorComplete then
                // swallows the error, so the returned Completable always completes.
                val deleteComplete = recordingOperation.doOnEvent(
                    TaskCallback(
                        c as RecordingEvents.Listener,
                        1
                    )
                )

                return deleteComplete.onErrorComplete()
            }
            5 -> {
                val other1 = other as AlertInfo
                c as EasAlertManager

                // The alert event is logged on every call, even when no new fragment is shown.
                Logger2.getInstance().log(EmergencyAlertEvent())

                // While an EasAlertFragment is already current, the alert is not shown again and
                // the Completable completes at once.
                return if (c.tvPresenter.currentFragment is EasAlertFragment) {
                    Completable.complete()
                } else {
                    val source = Observable.create(
                        AlertDisplayEmitter(
                            c,
                            EasAlertFragment(),
                            other1
                        )
                    )
                    // Only the emitter's termination matters, so items are dropped and the
                    // Observable is turned into a Completable.
                    source.ignoreElements()
                }
            }
            6 -> {
                val other1 = other as OfferData
                var iIndex = 0
                c as ArrayList<OfferThumbnail>
                var offerDetails: OfferThumbnail
                // Linear scan for the first thumbnail whose offerId matches; later duplicates are
                // ignored.
                while (iIndex < c.size) {
                    offerDetails = c.get(iIndex)
                    if (other1.offer_id == offerDetails.offerId) {
                        // On a match, the incoming OfferData is overwritten in place with the
                        // thumbnail's formats, and its thumbnail_id and display_position are
                        // replaced.
                        other1.thumbnail_id = ""
                        other1.thumbnail_format_list = offerDetails.formats
                        other1.display_position = -1
                        break
                    }
                    iIndex++
                }

                // The same OfferData instance is returned whether or not a thumbnail matched.
                return other1
            }
            7 -> {
                val other1 = other as Boolean
                c as Option<*>
                // A true flag with a present content value is turned into a
                // PlaybackResolverException carrying that content.
                if (other1 && c is Option.Some<*>) {
                    throw PlaybackResolverException(
                        7,
                        c.value as ContentData
                    )
                }
                return (c as Option.Some<*>).value as ContentData
            }
            8 -> {
                val other1 = other as Option<*>
                val name = other1 is Option.Some<*>
                val other2 = c as ContentData
                // A present recording whose recording_status is anything but "error" lets the
                // content through unchanged.
                if (name) {
                    val event = (other1 as Option.Some<*>).value as Recording

                    if ("error" != event.recording_status) {
                        return other2
                    }
                }
                // An absent recording, or one with status "error", is logged and then rejected
                // with a PlaybackResolverException carrying the content.
                Logger2.getInstance().debug(
                    "NET003DEBUG",
                    "Could not acquire valid catchup, recording object returned == {}",
                    other1
                )
                throw PlaybackResolverException(5, other2)
            }
            else -> {
                val other1 = other as AggregatorTileListResponse

                val dataSource: Observable<*>
                // An empty tile list becomes a DATA_ERROR stream whose message comes from the
                // client dictionary.
                if (StringUtils.isEmpty(other1.tiles)) {
                    dataSource = Observable.error<Any>(
                        SimpleException(
                            ErrorType.DATA_ERROR,
                            AppManager.clientDictionary.getString(2132018300)
                        )
                    )
                } else {
                    for (tile in other1.tiles) {
                        // Tile names map to dictionary keys. Example: "Kids & Family" becomes
                        // "kids & family", each non-alphanumeric character becomes "_", giving
                        // "aggregator_kids___family".
                        val lowerCase = tile.tile_name.lowercase(Locale.getDefault())
                        val nonAlphaRegex = Regex("[^A-Za-z0-9]")
                        val safeNameKey = lowerCase.replace(nonAlphaRegex, "_")
                        val resourcesKeyFromServerName = "aggregator_$safeNameKey"
                        val stringResourceById = AppManager.clientDictionary.lookup(
                            resourcesKeyFromServerName
                        ).orEmpty()

                        // When the dictionary has no text for the key, the server-provided name is
                        // kept.
                        tile.tile_name =
                            if (stringResourceById.isEmpty()) tile.tile_name else stringResourceById
                    }

                    // The renamed tiles are emitted individually; they are the same objects as in
                    // the response.
                    dataSource = Observable.fromIterable(other1.tiles)
                }

                return dataSource
            }
        }
    }
}
