package com.symerex.client.connect.core.extensions

import android.content.Context

/** An add-on of the app that follows the app's lifecycle. */
interface AppExtension {
    fun initialize(context: Context)
    fun start(context: Context)
    fun stop(context: Context)
    fun release(context: Context)
}
