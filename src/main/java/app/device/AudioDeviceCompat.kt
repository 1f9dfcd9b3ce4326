package app.device

import android.media.AudioDeviceCallback
import android.media.AudioManager

/**
 * Audio device callbacks (API 23 and later).
 */
object AudioDeviceCompat {
    /**
     * A null handler delivers the callbacks on the main looper.
     */
    @JvmStatic
    fun registerCallback(audioManager: AudioManager, callback: AudioDeviceCallback) {
        audioManager.registerAudioDeviceCallback(callback, null)
    }
}
