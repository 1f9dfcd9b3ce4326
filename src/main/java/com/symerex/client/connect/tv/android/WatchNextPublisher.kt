package com.symerex.client.connect.tv.android

import com.symerex.client.connect.core.log.Logger2

/** Publishes the TV's watch next row; [log] writes its log lines under its own tag. */
object WatchNextPublisher {
    private const val TAG = "WatchNextPublisher"

    @JvmStatic
    fun log(message: String) {
        Logger2.getInstance().log(TAG, message)
    }
}
