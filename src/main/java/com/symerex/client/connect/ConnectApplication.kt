package com.symerex.client.connect

import android.app.Application
import android.content.Context
import app.connect.factories.StorageCacheFactory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.memory.BitmapPoolType
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.platform.PlatformDecoderOptions
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.FavoriteData
import app.debug.keys.StringKeyLogger
import app.tasks3.DispatchCallable
import com.symerex.client.connect.mobile.AppManagerTaskUtils
import com.symerex.client.connect.mobile.EasControllerInitTask
import com.symerex.client.connect.mobile.FirebaseTokenRegistrationTask
import com.symerex.client.connect.mobile.IdleShowStateSetupTask
import com.symerex.client.connect.mobile.StartupTask
import io.reactivex.rxjava3.core.Completable
import javax.inject.Provider
import recordingdb.RecordingDatabase

/**
 * The app's Application: hands its context to [AppManager], turns the debug key checks off,
 * registers the app's lifecycle follower, opens the recordings store and starts Fresco, which every image view of the app draws through.
 * Then it runs the AppManager init tasks, one after another, after which AppManager is initialized.
 */
class ConnectApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppManager.context = this
        // The build has no debug settings screen or store, so the debug key checks stay off.
        StringKeyLogger.keysDisabled = true
        registerActivityLifecycleCallbacks(AppManager.lifecycle)
        openRecordingStore()
        // Fresco's pooled image memory in Java buffers (its native memory needs the native library).
        // Each image is decoded into a bitmap of its own (no bitmap pool), not into a pooled one,
        // whose reuse a platform decoder may decline.
        val images = ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .setPoolFactory(PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()))
        images.experiment().setPlatformDecoderOptions(PlatformDecoderOptions(avoidPoolGet = true, avoidPoolRelease = true))
        Fresco.initialize(this, images.build())
        // The playback source (first start only), the EAS controller (on a phone), the message
        // warden's idle/show machine and the Firebase token's log.
        val initTasks = AppManagerTaskUtils.combineTasks(StartupTask(), EasControllerInitTask(),
            IdleShowStateSetupTask(), FirebaseTokenRegistrationTask())
        Completable.fromCallable(DispatchCallable(initTasks, DispatchCallable.TYPE_ACTION))
            .subscribe { AppManager.initialized = true }
    }

    /**
     * Opens the device's recordings store (ObjectBox's "recordings", StorageCacheFactory kind 0) as
     * the recording manager's storage, and makes the favourites manager over its FavoriteData box.
     * Where ObjectBox's native library can't load, the storage stays NoOpRecordingStorage and there
     * is no favourites manager.
     */
    private fun openRecordingStore() {
        val recordings = try {
            StorageCacheFactory(null, Provider<Context> { this }, 0).get() as RecordingDatabase
        } catch (e: LinkageError) {
            Logger2.getInstance().warn("ConnectApplication", "No recordings store: {}", e.toString())
            return
        }
        RecordingManager.storage = recordings
        AppManager.appDependencies.createFavoritesManager(recordings.store.boxFor(FavoriteData::class.java))
    }
}
