package com.symerex.client.connect.tv.hpt.ui

object IgnoreErrorConsumer : ca.g_2<Throwable> {

    /**
     * Timer errors are dropped, so a failed timer never runs its task.
     */
    override fun accept(t: Throwable) {
        // Ignore.
    }
}
