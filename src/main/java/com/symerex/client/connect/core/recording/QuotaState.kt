package com.symerex.client.connect.core.recording

/**
 * The account's recording quota as the screens observe it: its kind now, which way it last
 * changed, and whether that change calls for a warning to the user.
 */
class QuotaState(
    @JvmField val quotaType: QuotaType,
    @JvmField val changeType: QuotaChangeType?,
    @JvmField val shouldWarn: Boolean
)
