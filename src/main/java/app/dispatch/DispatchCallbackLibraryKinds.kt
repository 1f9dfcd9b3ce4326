package app.dispatch

// These parts of DispatchCallback are copies of library internals that no project code constructs or
// registers: media3's DefaultAudioSink audio-capabilities listener and material's dropdown end-icon
// delegate touch-exploration listener. They reach private members no public jar exposes, so this file
// stays out of the build (it is listed in build/excluded-sources.txt).

import android.os.Looper
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver
import androidx.core.view.accessibility.AccessibilityManagerCompat

private class DispatchCallbackLibraryKinds {

    // dropdown end-icon delegate touch exploration (material internal)
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        // Touch exploration on sets importance 2 and off sets 1. Nothing changes when h is null or
        // A4.b_2.E(h) is true.
        val delegate = target as T3.g_2
        val textView = delegate.h
        if (textView != null && !A4.b_2.E(textView)) {
            val importance = if (enabled) 2 else 1
            delegate.d.setImportantForAccessibility(importance)
        }
    }


    // DefaultAudioSink audio-capabilities listener
    override fun onAudioCapabilitiesChanged(capabilities: AudioCapabilities) {
        val sink = target as DefaultAudioSink
        val looper = Looper.myLooper()
        val playbackLooper = sink.i0
        // This must run on the sink's playback looper or it throws. Two null loopers compare equal
        // and pass.
        if (playbackLooper != looper) {
            val playbackName = if (playbackLooper == null) "null" else playbackLooper.getThread().getName()
            val currentName = if (looper == null) "null" else looper.getThread().getName()
            throw IllegalStateException("Current looper ($currentName) is not the playback looper ($playbackName)")
        }
        // Listeners are notified only when the capabilities differ from the stored ones, so
        // repeated equal values cause no callback.
        if (capabilities != sink.x) {
            sink.x = capabilities
            val listener = sink.s
            if (listener != null) {
                val renderer = listener.`this$0`
                // renderer.z is read while holding renderer.b.
                val capabilitiesListener = synchronized(renderer.b) { renderer.z }
                if (capabilitiesListener != null) {
                    (capabilitiesListener as V0.e_2).o()
                }
            }
        }
    }

}
