package app.series

import android.util.TimingLogger
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.media.session.State
import app.dispatch.CatchupItem
import app.multiview.MultiviewPlayerBinding
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.multiview.player.MultiviewPlayerController
import io.reactivex.rxjava3.functions.Action

/**
 * kind selects the branch, and owner and arg are cast to that branch's types when run.
 */
class ActionRunnable(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val arg: Any?
) : Action {
    override fun run() {
        when (kind) {
            0 -> with(owner as SeriesDetailsPresenter) {
                (view as SeriesDetailsView).showDetails(arg as CatchupItem)
            }

            1 -> with(owner as RecordingController) {
                // The message's {SERIES_TITLE} placeholder takes arg, and a null title is passed
                // through as null.
                val mapOf = mapOf(Pair("{SERIES_TITLE}", arg as String?))
                val string = strings.format(
                    R.string.success_scheduled_series_message, mapOf
                )!!

                ToastHelper.show(
                    context, string, ToastHelper.Duration.LONG, 24
                )
            }

            2 -> with(owner as MultiviewPlayerController) {
                val binding = arg as MultiviewPlayerBinding
                attachPlayerView(binding.flPlayerView)
            }

            // The authorized session's new player plays (LoaderCallback's load completed): a session
            // still starting it moves to playing and tells its controllers; the start's timing log
            // is dumped (a start without a timing logger has nothing to dump).
            9 -> {
                val stateHolder = (owner as MediaSession).stateHolder
                if (stateHolder.state == State.STARTING_PLAYBACK) {
                    stateHolder.setState(State.PLAYING, true)
                }
                (arg as TimingLogger?)?.dumpToLog()
            }

            else -> with(owner as MediaSession) {
                // The loaded session's playback is requested; arg (the request's timing logger)
                // may be null.
                val timing_logger = arg as TimingLogger?
                requestPlayback(timing_logger, false, false, null)
            }
        }
    }
}
