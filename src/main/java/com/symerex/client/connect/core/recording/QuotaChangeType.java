package com.symerex.client.connect.core.recording;

/** Which way the account's recording quota changed. */
public enum QuotaChangeType {
    /** The quota grew (for example from ZERO to FIXED). */
    UPGRADE,
    /** The quota shrank. */
    DOWNGRADE
}
