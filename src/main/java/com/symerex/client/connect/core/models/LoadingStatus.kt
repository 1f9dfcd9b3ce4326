package com.symerex.client.connect.core.models

/**
 * Loading state of the recordings lists. Observers branch on the ordinal: LOADING starts a load,
 * the two after it end one, so the declaration order matters.
 */
enum class LoadingStatus {
    LOADING,
    COMPLETE,
    ERROR
}
