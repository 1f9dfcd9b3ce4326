package app.callbacks

import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the results of a stream, as [kind] selects:
 *  - 7 -> the playback states of an inline player (InlinePlayerController). Its state handler
 *    already changes the views for each state, so here the state is only logged.
 */
class ResultConsumer(@JvmField val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            7 -> {
                val state = value as PlaybackStateCompat
                Logger2.getInstance().debug("InlinePlayerController", "Inline playback state: {}", state.state)
            }
        }
    }
}
