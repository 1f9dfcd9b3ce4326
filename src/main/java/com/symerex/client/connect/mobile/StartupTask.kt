/*
 * Sets the playback holder's source to a new PlaybackSourceFactory, but only while AppManager
 * reports it is not yet initialized.
 */
package com.symerex.client.connect.mobile

import app.mobile.callbacks.PlaybackSourceFactory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import holders.PlaybackHolder

class StartupTask() : AppManagerTasks.Task() {
    override fun execute() {
        if (!AppManager.isInitialized()) {
            PlaybackHolder.source = PlaybackSourceFactory()
        }
    }
}
