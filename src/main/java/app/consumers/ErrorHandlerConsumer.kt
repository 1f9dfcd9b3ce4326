package app.consumers

import app.blackout.BlackoutRangeChecker
import io.reactivex.rxjava3.functions.Consumer

/**
 * The error end of a subscription whose owner is [target]; [kind] says which. Kind 24: a poll of
 * the blackout timeline of a channel (target is its BlackoutRangeChecker) failed. The error is
 * logged under the checker's tag; the interval stream ends with it, and the next start of the
 * channel's blackout controller polls again.
 */
class ErrorHandlerConsumer(private val target: Any?, private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        val checker = target as BlackoutRangeChecker
        val channel = checker.channel
        BlackoutRangeChecker.log("Polling failed for channel " + channel.name + " - " + channel.number + ": " + error.message)
    }
}
