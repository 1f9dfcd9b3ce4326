package com.symerex.client.connect.core.recording

/** Which way the account's recording quota moved. */
enum class QuotaChangeType {
    UPGRADE,
    DOWNGRADE
}
