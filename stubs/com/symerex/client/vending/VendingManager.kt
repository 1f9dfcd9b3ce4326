package com.symerex.client.vending

import io.reactivex.rxjava3.core.Completable

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * Fronts the billing service: which offers the account has purchased, which channels it is
 * entitled to, and which SKU a playback request names.
 *
 * The billing service itself is not part of this build. This manager stands in for it and answers
 * as for an account that has bought nothing: no offer is known, no purchase id exists, no
 * entitlement is held. Every purchase check made through it therefore fails, as it would for an
 * unpaid account.
 */
class VendingManager private constructor() {

    enum class PurchaseStatus {
        PURCHASED,
        NOT_PURCHASED
    }

    /**
     * An offer from the vending catalogue, with whether the account has bought it.
     */
    class Offer(val offerId: String, private val purchased: Boolean) {
        fun isPurchased(): Boolean = purchased
    }

    /**
     * Runs the billing service's session; stopping it ends the session.
     */
    class UmpManager {
        fun stop(): Completable = Completable.complete()
    }

    @JvmField
    val umpManager: UmpManager = UmpManager()

    // Filled only from the billing service, which this build does not have, so they stay empty.
    private val offers: Map<String, Offer> = emptyMap()
    private val purchaseIds: Map<String, String> = emptyMap()
    private val entitlements: Map<String, Any> = emptyMap()
    private val entitledChannels: List<String> = emptyList()

    /**
     * The offer with this id, or null when the catalogue does not hold it.
     */
    fun getOffer(offerId: String?): Offer? = offers[offerId]

    /**
     * The id of the account's purchase of this offer, or null when it was not purchased.
     */
    fun getPurchaseId(offerId: String?): String? = purchaseIds[offerId]

    /**
     * The account's entitlements, keyed by offer id.
     */
    fun getEntitlements(): Map<String, Any> = entitlements

    /**
     * The ids of the channels that the account's entitlements cover.
     */
    fun entitledChannelIds(): List<String> = entitledChannels

    /**
     * The SKU that a playback request names: the first of the content's SKUs that the account
     * holds a purchase for, else the first SKU, or null when the content has none.
     */
    fun resolveSku(skuIds: List<String>?): String? {
        if (skuIds.isNullOrEmpty()) {
            return null
        }
        return skuIds.firstOrNull { purchaseIds.containsKey(it) } ?: skuIds[0]
    }

    companion object {
        private val shared: VendingManager by lazy { VendingManager() }

        @JvmStatic
        fun getInstance(): VendingManager = shared
    }
}
