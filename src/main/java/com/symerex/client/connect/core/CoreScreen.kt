package com.symerex.client.connect.core

/** The shared screens' log tag: their load failures are logged under it. */
object CoreScreen {
    const val TAG = "CoreScreen"
}
