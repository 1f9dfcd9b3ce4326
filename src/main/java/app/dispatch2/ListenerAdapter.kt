/*
 * Routes several callback interfaces through one object whose constructor stores an int type code
 * plus two untyped values, target and payload. Each callback casts those values to the class it
 * expects, so the creator must pair the type code and the objects correctly, or the cast throws
 * ClassCastException. Only accept branches on the type code: 2 reports a device-info error, 4
 * resumes a program or falls back to a channel, and any other value refreshes a session. The
 * status, button and subscribe callbacks ignore the type and read target and payload directly.
 */
package app.dispatch2

import android.content.DialogInterface
import android.os.Build
import android.view.View
import app.mediasession.callback.MediaSession
import app.loginalert.BaseAlert
import app.mediasession.callback.SessionPlayerListener
import app.playback.PlaybackHelper
import app.playback3.BasePlayer
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.postroll.PostrollAdapter
import com.symerex.client.connect.core.recording.AdPlaybackRunnable
import com.symerex.client.connect.core.recording.RecordingCallTask
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.tv.ResumeHelper
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer
import postroll.PostrollItem
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import refresh.RefreshSession
import status.StatusNotifier

class ListenerAdapter : RecordingStatusCallback, Consumer<Any>,
    StatusNotifier.Listener, ObservableOnSubscribe<Any>, BaseAlert.ButtonListener {

    constructor(sourceType: Int, target: Any?, payload: Any?) {
        type = sourceType
        this.target = target
        this.payload = payload
    }

    val type: Int

    /** May be anything */
    val target: Any?

    /** May be anything */
    val payload: Any?

    override fun accept(aVoid: Any) {
        when (type) {
            2 -> {
                // Type 2 expects an EventContext target, a DeviceInfo payload and a Throwable as
                // the accepted value, and passes all three to EventContext.onDeviceInfoError.
                val device_ = payload as DeviceInfo?
                val ex = aVoid as Throwable?

                EventContext.onDeviceInfoError(target as EventContext?, device_, ex)
            }
            4 -> {
                val key = aVoid as ProgramData
                val helper_ = target as ResumeHelper

                // A program with a non-empty id is mapped to content data and resumed with the
                // payload's experience model. An empty id loads the fallback channel through a
                // PlaybackHelper built from the helper's navigator and host.
                if (StringUtils.isNotEmpty(key.id)) {
                    helper_.resumeMedia(ContentDataMapper.fromProgram(key), payload as UserExperienceModel?)
                } else {
                    PlaybackHelper(helper_.navigator, helper_.host).loadFallbackChannel(false)
                }
            }
            else -> {
                // Every type other than 2 and 4 lands here, so target must be a RefreshSession and
                // payload an ArrayList.
                val session = target as RefreshSession

                session.start()

                val items = payload as ArrayList<*>
                // The session entry is posted only on API levels below O (26), and only when
                // StringUtils.hasItems accepts the list.
                if (StringUtils.hasItems(items)
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ) {
                    session.notifier.post(session.entry)
                }

                // The session shrinks by one when the list is empty or the size is under 5. For
                // example, size 3 becomes 2, while size 7 with items stays 7.
                if (items.isEmpty() || session.size() < 5) {
                    session.resize(session.size() - 1)
                }

                // This empties the list object passed in as payload, so the caller's own reference
                // to it is empty afterwards as well.
                items.clear()
            }
        }
    }

    override fun onStatusChanged(status: Int, statusMsg: String?, success: Boolean) {
        val provider = target as PostrollAdapter.ViewHolder
        val adParams = payload as PostrollItem

        // A failed status change leaves the progress view visible and the item not dismissed.
        if (success) {
            provider.progressView.visibility = View.GONE
            adParams.dismissed = true
        }
    }

    /**
     * The positive button runs the task held in target and the negative button runs the one held
     * in payload. Any other button does nothing.
     */
    override fun onButtonClick(which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            (target as RecordingCallTask).run()
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            (payload as AdPlaybackRunnable).run()
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val source = target as MediaSession
        val player = payload as BasePlayer
        // The listener is handed the emitter and registered before stopPlayback, so anything the
        // player reports while stopping can reach the subscriber.
        val listener = SessionPlayerListener(source, player, emitter)
        player.addPlaybackEventListener(listener)
        player.stopPlayback()
    }
}
