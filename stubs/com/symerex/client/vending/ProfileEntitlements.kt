package com.symerex.client.vending

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * The active profile's entitlements as they change: [updatedProfileEntitlements] carries each
 * new set, keyed by offer id as [VendingManager.getEntitlements] keys them.
 *
 * The billing service that announces a change is not part of this build (see [VendingManager]),
 * so no update is sent here; a subscriber (the TV login sequence) keeps waiting, as it would for
 * an account whose purchases never change.
 */
class ProfileEntitlements {

    @JvmField
    val updatedProfileEntitlements: PublishSubject<Map<String, Any>> = PublishSubject.create()
}
