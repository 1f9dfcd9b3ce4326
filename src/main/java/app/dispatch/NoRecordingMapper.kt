package app.dispatch

import com.symerex.client.connect.core.util.Result2
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the blackout check of a recording's playback by kind; [source] is what that kind keeps.
 * Kind 7: [source] is the recording's program details (a Result2); a blacked-out recording can't
 * be played, so it becomes a [Result2.Failure], otherwise the details pass on unchanged.
 */
class NoRecordingMapper(@JvmField val source: Any?, @JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(t: Any): Any = when (kind) {
        7 -> if (t as Boolean) Result2.Failure else source as Result2<*>
        else -> throw IllegalArgumentException("NoRecordingMapper kind $kind")
    }
}
