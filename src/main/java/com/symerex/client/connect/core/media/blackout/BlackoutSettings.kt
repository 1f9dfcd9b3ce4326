package com.symerex.client.connect.core.media.blackout

import app.velvolix.ContentBindingHelper
import app.rows2.RowFactory
import app.clock.Clock
import app.policies.ChannelPolicyStore
import state.StateStore

class BlackoutSettings(flags: Int) {
    val store = StateStore(0)
    val bindingHelper: ContentBindingHelper
    val rowFactory: RowFactory

    /** The clock the blackout windows are checked against: the device clock. */
    val clock = Clock(0)

    /** Holds the store of the blackout policies by channel in [PolicyHolder.target]. */
    val policyHolder = PolicyHolder(ChannelPolicyStore())

    /** The policy store in force (the one [policyHolder] holds). */
    val blackoutStore: ChannelPolicyStore
        get() = policyHolder.target as ChannelPolicyStore

    /** Holds the policy store in force; it is replaced as a whole when the policies are loaded again. */
    class PolicyHolder(@Volatile var target: Any?)

    /**
     * The no-argument form delegates with flags 0 and builds the same helpers.
     */
    constructor() : this(0)

    init {
        // Blackout content types; the resulting set is not kept.
        setOf("alternate_media", "slate", "image")
        bindingHelper = ContentBindingHelper(0.toByte(), 23)
        rowFactory = RowFactory(bindingHelper, 1)
    }
}
