package com.symerex.client.connect.tv.hpt.ui

/**
 * Single callback that lets a host react when a fragment asks to be dismissed.
 */
internal interface DismissListener {

    /**
     * Called when a fragment should be dismissed
     */
    fun onDismissed()
}
