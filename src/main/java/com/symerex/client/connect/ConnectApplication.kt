package com.symerex.client.connect

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.AppManager
import app.debug.keys.StringKeyLogger

/**
 * The app's Application: hands its context to [AppManager], turns the debug key checks off,
 * registers the app's lifecycle follower and starts Fresco, which every image view of the app draws through.
 */
class ConnectApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppManager.context = this
        // The build has no debug settings screen or store, so the debug key checks stay off.
        StringKeyLogger.keysDisabled = true
        registerActivityLifecycleCallbacks(AppManager.lifecycle)
        // Fresco's pooled image memory in Java buffers (its native memory needs the native library).
        Fresco.initialize(this, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER).build())
    }
}
