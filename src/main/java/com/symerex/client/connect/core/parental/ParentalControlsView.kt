package com.symerex.client.connect.core.parental

/**
 * The performer follows each showProgress with hideProgress on success or error.
 */
interface ParentalControlsView {
    fun showProgress()
    fun hideProgress()
    fun showError(e: Throwable?)
    fun showAuthenticationError()
    fun showRetryPrompt()
    fun onPinChanged()
    fun onPinCleared()
    fun onPinEntryRequested()

    /** Whether the view lets the user type a PIN to lift a restriction (the settings PIN screens do not). */
    fun isPinEntryAllowed(): Boolean

    /** Told once a toggle turned parental controls off; views that show the restrictions hide them. */
    fun onParentalControlsDisabled() {}

    /** Told after a toggle, so the view shows the current parental controls state. */
    fun refreshState() {}
}
