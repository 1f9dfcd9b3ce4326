package com.symerex.client.connect.tv.live

import app.tv.mainnav.BaseProfileFragment

/**
 * Base of the TV app's live screens. The screen shows its guide filtered or unfiltered: the filter
 * button of the screen turns the filter on ([updateState] true) and [reload] shows the guide again
 * with the state it then has.
 */
abstract class LiveFragment : BaseProfileFragment() {

    /** Whether the guide shows only the channels of the active filter (favorites) now. */
    @JvmField
    var filterActive: Boolean = false

    /** Records whether the guide is filtered; the change shows on the next [reload]. */
    open fun updateState(filtered: Boolean) {
        filterActive = filtered
    }

    /** Shows the guide again for the current state. */
    abstract fun reload()
}
