/*
 * Routes RxJava callbacks to one of several handlers, chosen by the `kind` fixed at construction,
 * with `target` and `extra` cast to whatever that handler needs. As a Consumer, kind 0 turns a
 * program/recording lookup into playback on a MobilePlaybackFragment from a computed offset. Kind
 * 4 logs a resume failure and falls back to ResumeHelper.resumeChannel. Any other kind caches a
 * page of items on a PhrClient, may queue a list position restore, and appends the page to a list.
 * As an ObservableOnSubscribe, it emits true when Google Play Services is available; otherwise it
 * hands the emitter to a broadcast receiver and a dialog dismiss listener.
 */
package app.mobile.callbacks

import android.app.Activity
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.epg.PhrClient
import app.media.PlaybackParams
import app.ui.recording.PositionRunnable

import com.google.android.gms.common.ConnectionResult
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.PlaybackUris
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesStatusReceiver
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesDismissListener
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesTask
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.ResumeHelper
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer

class MultiplexCallback(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Consumer<Any>,
    ObservableOnSubscribe<Boolean> {
    /**
     * value, target and extra are cast by kind, so constructing this with a kind that doesn't
     * match their real types fails with ClassCastException at the first cast.
     */
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val result = value as Result2<Pair<ProgramData, Recording>>
                val view = target as MobilePlaybackFragment
                // An Empty result means no program/recording pair was found, so only the playback
                // error is shown and nothing is started.
                if (result is Result2.Empty) {
                    view.showPlaybackError()
                }
                else {
                    val success = result as Result2.Success<Pair<ProgramData, Recording>>
                    val progData = success.value.first
                    val recording = success.value.second
                    // The start offset is the end of the recording passed in extra minus the start
                    // of the fetched recording; e.g. an end of 5000 and a start of 3000 give 2000.
                    val startPos = RecordingUtils.getTimeRange(extra as Recording).end -
                            RecordingUtils.getTimeRange(recording).start
                    // If extra ends before the fetched recording starts, the difference is
                    // negative and is clamped to 0, so playback begins at the start.
                    val startMs = startPos.coerceAtLeast(0L)
                    val data = ContentDataMapper.fromProgram(progData)
                    val config = PlaybackParams(data)
                    config.startMs = startMs
                    config.featurePlayFromBegin = true
                    config.resumePlayback = true
                    val playbackConfig = view.playbackConfiguration
                    val uri: Uri
                    try {
                        // If toUri rejects the params, the error is logged and the callback
                        // returns without starting playback or touching playFromBeginning.
                        uri = PlaybackUris.toUri(config)
                    } catch (e: IllegalArgumentException) {
                        Logger2.getInstance().error(
                            "MobilePlaybackFragment",
                            "exception in getting uri to startPlayback: {}",
                            e,
                        )
                        return
                    }
                    // featurePlayFromBegin is set just above, so on this path the fragment is
                    // always marked to play from the beginning.
                    if (config.featurePlayFromBegin) {
                        view.playFromBeginning = true
                    }
                    view.startPlayback(uri, playbackConfig)
                }
                Unit
            }
            4 -> {
                val exception = value as Throwable
                val component = target as ResumeHelper
                Logger2.getInstance().warn("c", "Error while resuming program {}", exception.message)
                // On a resume error, the string in extra is passed to resumeChannel as the
                // fallback.
                component.resumeChannel(extra as String)
            }
            else -> {
                val items = value as List<Any?>
                val api = target as PhrClient
                // Step the window start back by 43200 before caching this page
                api.startTime -= 43200L
                // The key is read after startTime has been moved, and each call of this kind moves
                // startTime once more before storing its page.
                val cacheKey = api.pageKey()
                api.pageCache.put(cacheKey, items)
                val registeredListener = api.listener
                if (registeredListener != null) {
                    val itemsSize = items.size
                    val host = registeredListener.owner
                    // A position restore is queued only when pendingPosition isn't -1 and the page
                    // has items; post() runs it later on the list view's UI thread.
                    if (host.pendingPosition != -1 && itemsSize > 0) {
                        val position = host.currentPosition()
                        host.listView.post(
                            PositionRunnable(
                                registeredListener,
                                position,
                                2
                            )
                        )
                    }
                }
                (extra as ArrayList<Any?>).addAll(items)
            }
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val activity = target as Activity
        val play = (extra as PlayServicesTask)
        val applicationContext = activity.applicationContext!!
        val googleApiAvailability = play.apiAvailability
        // When the check returns SUCCESS, the emitter gets true and completes at once, with no
        // receiver or dialog.
        if (googleApiAvailability.isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val intentFilter = IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
            val playServicesReceiver =
                PlayServicesStatusReceiver(
                    applicationContext,
                    play,
                    emitter
                )
            // The receiver is registered before the dialog is shown and holds the emitter, so
            // later status broadcasts with this action can finish the stream.
            LocalBroadcastManager
                .getInstance(applicationContext)
                .registerReceiver(playServicesReceiver, intentFilter)
            val status = googleApiAvailability.isGooglePlayServicesAvailable(applicationContext)
            // getErrorDialog can return null, so the calls below are null-safe; with no dialog,
            // only the receiver is left to signal the emitter.
            val dialog = googleApiAvailability.getErrorDialog(
                activity,
                status,
                9000
            )
            // Because the dialog can't be cancelled, it closes only through dismissal, which
            // reaches the dismiss listener with the task, status and emitter.
            dialog?.setCancelable(false)
            dialog?.setOnDismissListener(PlayServicesDismissListener(play, status, emitter))
            dialog?.show()
        }
    }

}
