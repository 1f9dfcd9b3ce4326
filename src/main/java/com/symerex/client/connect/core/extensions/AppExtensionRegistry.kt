package com.symerex.client.connect.core.extensions

import extension.AppExtensionsHolder
import android.content.Context

/**
 * Registry for app extensions; forwards every lifecycle hook to the default extension.
 */
object AppExtensionRegistry : AppExtension {
    /**
     * Read once, when this object is first used; later changes to defaultExtension are not picked
     * up.
     */
    private val delegate = AppExtensionsHolder.defaultExtension

    override fun initialize(context: Context) = delegate.initialize(context)
    override fun start(context: Context) = delegate.start(context)
    override fun stop(context: Context) = delegate.stop(context)
    override fun release(context: Context) = delegate.release(context)
}
