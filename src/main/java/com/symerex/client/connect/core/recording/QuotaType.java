package com.symerex.client.connect.core.recording;

/** The kind of recording quota of an account. */
public enum QuotaType {
    /** No recording space. */
    ZERO,
    /** A fixed amount of recording space. */
    FIXED,
    /** No limit on recording space. */
    UNLIMITED
}
