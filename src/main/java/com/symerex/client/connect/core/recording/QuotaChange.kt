package com.symerex.client.connect.core.recording

/**
 * A change of the account's recording quota: the quota type before it, which way it moved, and
 * whether it is the first quota seen in this session (the initial read rather than a real move).
 */
class QuotaChange(
    @JvmField val previousType: QuotaType?,
    @JvmField val changeType: QuotaChangeType,
    @JvmField val isInitial: Boolean
)
