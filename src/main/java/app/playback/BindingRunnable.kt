/*
 * Implements an RxJava Action that runs one of five callbacks, chosen by kind. The callbacks store
 * a new playback request on a helper, show related series content, configure remote logging, apply
 * a parental switch, or update a media session with new parameters. Each branch casts first and
 * second to the types it needs.
 */
package app.playback

import android.widget.Switch
import app.mediasession.callback.MediaSession
import app.playback3.ContentPlaybackState
import app.series.SeriesDetailsPresenter
import app.series.SeriesDetailsView
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingTask
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import com.symerex.client.connect.tv.TvControllerFragment
import io.reactivex.rxjava3.functions.Action

class BindingRunnable : Action {
    val kind: Int
    val first: Any?
    val second: Any?
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }
    override fun run() {
        when (this.kind) {
            0 -> {
                // The background fragment is notified of the playback request before the request
                // and its content are stored on the helper.
                val helper = this.first as PlaybackHelper
                (helper.tvState as TvControllerFragment).backgroundFragment.onPlaybackRequested()
                val request = this.second as ContentPlaybackState
                helper.playbackRequest = request
                helper.content = request.contentData
            }
            1 -> {
                val presenter = this.first as SeriesDetailsPresenter
                Logger2.getInstance().debug("e", "Show related content.")
                (presenter.view as SeriesDetailsView).showRelatedContent(this.second as List<*>)
            }
            2 -> {
                val task = this.first as RemoteLoggingTask
                RemoteLoggingManager.configure(task.context, this.second as String, false)
            }
            3 -> {
                // Only second is read here; first is ignored.
                val parentalSwitch = this.second as Switch
                ParentalControlOptionFragment.applyParentalState(parentalSwitch)
            }
            else -> {
                // Every kind above 3, or any negative kind, lands here. The session's current
                // state is applied again together with the new params passed in second.
                val session = this.first as MediaSession
                val state = session.currentState
                session.update(state, this.second as MediaSession.MediaSessionParams, true, null)
            }
        }
    }
}
