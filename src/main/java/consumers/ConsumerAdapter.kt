package consumers

import debounce.Debouncer
import io.reactivex.rxjava3.functions.Consumer

/**
 * A consumer that hands each value on to its [target]; [kind] says which. Kind 4: a debounced
 * navigation event goes to the [Debouncer]'s callback.
 */
class ConsumerAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            4 -> (target as Debouncer).callback.accept(value)
            else -> {}
        }
    }
}
