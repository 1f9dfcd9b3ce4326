package com.symerex.client.vending

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * Where the offers and subscriptions of the user stand.
 */
class VendingState {

    /** Whether the offers are being refreshed or have been. */
    enum class RefreshState { IDLE, REFRESHING, UPDATED }

    var refreshState: RefreshState = RefreshState.IDLE
}
