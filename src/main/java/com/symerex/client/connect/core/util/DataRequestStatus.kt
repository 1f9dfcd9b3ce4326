package com.symerex.client.connect.core.util

/**
 * Outcome of a data request: loaded, no network (no request made), or failed.
 */
enum class DataRequestStatus {
    SUCCESS,
    NETWORK_ERROR,
    DATA_ERROR
}
