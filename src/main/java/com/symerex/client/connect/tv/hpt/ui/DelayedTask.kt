/*
 * Action run by the dwell timers: it logs the delay, then runs the task on the thread the timer
 * delivers on.
 */
package com.symerex.client.connect.tv.hpt.ui

import io.reactivex.rxjava3.functions.Action

class DelayedTask(
    val owner: AdCarouselTransitionManager,
    val delayMillis: Long,
    val task: () -> Unit
) : Action {

    override fun run() {
        AdCarouselTransitionManager.log("Invoking task after delay of $delayMillis ms...")
        task.invoke()
    }
}
