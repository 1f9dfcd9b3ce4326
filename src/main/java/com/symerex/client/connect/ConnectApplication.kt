package com.symerex.client.connect

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.AppManager

/**
 * The app's Application: hands its context to [AppManager], registers the app's lifecycle
 * follower and starts Fresco, which every image view of the app draws through.
 */
class ConnectApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppManager.context = this
        registerActivityLifecycleCallbacks(AppManager.lifecycle)
        Fresco.initialize(this)
    }
}
