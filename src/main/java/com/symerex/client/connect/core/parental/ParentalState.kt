package com.symerex.client.connect.core.parental

/**
 * Whether the parental-control PIN prompt has been shown in this run of the app, and for which
 * content it was shown last.
 */
object ParentalState {

    /** Set once the PIN prompt has been shown; it stays set for the rest of the run. */
    @JvmField
    var promptShown: Boolean = false

    /** The id of the content the PIN prompt was shown for last; null before the first prompt. */
    @JvmField
    var lastContentId: String? = null
}
