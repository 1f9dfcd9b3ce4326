package functions

import app.seekthumb.MediaSource
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import model.MediaSourceFlow

/**
 * A MediaSession load step chosen by [kind] over [target]. Kind 14: [target] is the
 * [MediaSourceFlow] of a catch-up request, and the recording fetched for it becomes the source
 * that the catch-up plays.
 */
class SessionFunction(private val target: Any?, private val kind: Int) : Function<Recording, SingleSource<MediaSource>> {

    override fun apply(recording: Recording): SingleSource<MediaSource> = when (kind) {
        14 -> (target as MediaSourceFlow).fromRecording(recording)
        else -> throw IllegalStateException("SessionFunction has no kind $kind")
    }
}
