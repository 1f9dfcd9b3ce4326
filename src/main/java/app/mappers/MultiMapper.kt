package app.mappers

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * A map step that [kind] selects. 5: hands the loaded value (the ads' UI state of a scheduled ad
 * refresh) to the consumer [target] and passes it on unchanged.
 */
class MultiMapper(@JvmField val target: Any?, @JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        when (kind) {
            5 -> {
                (target as Consumer<Any>).accept(value)
            }
        }
        return value
    }
}
