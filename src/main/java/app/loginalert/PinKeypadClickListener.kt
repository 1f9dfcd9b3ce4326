package app.loginalert

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds the alerts raised while the PIN keypad screen has the input, in order. Each run of
 * TaskRunnable kind 23 hands the oldest one to [FragmentActionDispatcher]: straight to its subject
 * when observed, else to its pending queue.
 */
class PinKeypadClickListener {

    @JvmField
    val pendingAlerts: Queue<BaseAlert> = ConcurrentLinkedQueue()
}
