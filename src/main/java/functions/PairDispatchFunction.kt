package functions

import io.reactivex.rxjava3.functions.Function

/**
 * Pairs a loaded value with what it was loaded for. Kind 3: a media class's URL template is
 * paired with its media class ([second]); [first] is the loader that asked for it.
 */
class PairDispatchFunction(private val kind: Int, private val first: Any?, private val second: Any?) : Function<Any, Any> {

    override fun apply(value: Any): Any = Pair(second, value)
}
