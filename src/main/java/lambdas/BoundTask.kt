package lambdas

import com.symerex.client.connect.core.parental.ParentalControlChecker
import io.reactivex.rxjava3.functions.Action

/**
 * A task bound to its [target]; [kind] selects which one it is.
 *
 * Kind 3 (a PIN accepted to disable parental controls): [target] is the ParentalControlChecker,
 * and the active profile's parental controls are turned off.
 */
class BoundTask(@JvmField val target: Any, @JvmField val kind: Int) : Action {

    override fun run() {
        when (kind) {
            else -> (target as ParentalControlChecker).setParentalControlEnabled(false)
        }
    }
}
