package com.symerex.client.vending

/** Where the offers and subscriptions of the user stand. */
class VendingState {

    /** Whether the offers are being refreshed or have been. */
    enum class RefreshState { IDLE, REFRESHING, UPDATED }

    var refreshState: RefreshState = RefreshState.IDLE
}
