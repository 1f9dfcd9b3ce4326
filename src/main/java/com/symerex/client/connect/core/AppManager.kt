package com.symerex.client.connect.core

import android.content.Context
import com.symerex.client.connect.core.branding.BrandingProvider
import com.symerex.client.connect.core.lifecycle.AppLifecycle

/**
 * The app-wide hub that screens and tasks reach the app's shared objects through.
 */
object AppManager {
    /**
     * Follows the activities and holds the startup sequence. The Application registers it for
     * activity lifecycle callbacks.
     */
    @JvmField
    val lifecycle = AppLifecycle()

    /** Same as [lifecycle]. */
    val appLifecycle: AppLifecycle
        @JvmName("appLifecycle") get() = lifecycle

    /** Same as [lifecycle]. */
    @JvmStatic
    fun getAppLifecycle(): AppLifecycle = lifecycle

    /** The application context; the Application sets it before any activity starts. */
    @get:JvmName("applicationContext")
    @set:JvmName("setApplicationContext")
    lateinit var context: Context

    /** Same as [context]. */
    @JvmStatic
    fun getContext(): Context = context

    /** The operator's branding (splash and background images); read from the app's files when asked. */
    @JvmField
    val brandingProvider = BrandingProvider()

    /** Same as [context]. */
    @JvmStatic
    fun getAppContext(): Context = context

    /** Same as [context]. */
    @JvmStatic
    fun context(): Context = context

    /** The device's feature state (accessibility). */
    @JvmField
    val features = Features()
}
