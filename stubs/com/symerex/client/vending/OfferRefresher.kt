package com.symerex.client.vending

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.subjects.CompletableSubject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * Refreshes the user's offers and subscriptions. On success [refreshTask] runs, the state becomes
 * UPDATED and [refreshSubject] completes for whoever waits on the refresh.
 */
class OfferRefresher(val vendingState: VendingState) {
    val logger: Logger = LoggerFactory.getLogger("OfferRefresher")
    var refreshTask: Action? = null
    var refreshSubject: CompletableSubject? = null
}
