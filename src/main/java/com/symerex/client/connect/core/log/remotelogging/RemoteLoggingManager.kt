package com.symerex.client.connect.core.log.remotelogging

import android.content.Context

/**
 * The settings of remote logging: the application context it works in, the endpoint the log
 * objects go to, and whether they are also printed to the console (the debug screen's "Print
 * remote logging objects to console" flag). [configure] sets them; until then remote logging is
 * not configured.
 */
object RemoteLoggingManager {

    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    var endpoint: String? = null
        private set

    @JvmStatic
    var printToConsole: Boolean = false
        private set

    /** True once [configure] has run. */
    @JvmStatic
    val isConfigured: Boolean
        get() = endpoint != null

    @JvmStatic
    fun configure(context: Context, endpoint: String, printToConsole: Boolean) {
        this.context = context.applicationContext ?: context
        this.endpoint = endpoint
        this.printToConsole = printToConsole
    }
}
