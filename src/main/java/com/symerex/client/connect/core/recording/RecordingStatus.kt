package com.symerex.client.connect.core.recording

/**
 * The outcome of a recording request as the screens receive it: whether the request succeeded,
 * and the kind of recording quota the account had then.
 */
class RecordingStatus(
    @JvmField val isSuccessful: Boolean,
    @JvmField val quotaType: QuotaType?
)
