package recordinghelpers

import io.reactivex.rxjava3.functions.Function

/**
 * The value that stands in for a failed lookup (onErrorReturn); [kind] selects which: 24, the
 * program's recordings (RecordingManager.getProgramData), gives an empty list. Any other kind
 * rethrows the error. T is the type of the value the lookup would have given.
 */
class ErrorFallback<T : Any>(private val kind: Int) : Function<Throwable, T> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(error: Throwable): T = when (kind) {
        24 -> emptyList<Any>() as T
        else -> throw error
    }
}
