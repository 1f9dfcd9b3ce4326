package com.symerex.client.connect.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Receives the HDMI-out and wireless-display broadcasts (of Android and of several device makers)
 * and keeps whether an external display is connected. Each change is posted through
 * [stateHandler] to the main thread, where [callback] and [stateListener] are told.
 */
open class HDMIListener(val context: Context) : BroadcastReceiver() {

    /** Told on the main thread whenever the external display state may have changed. */
    interface Callback {
        fun onDisplayChanged()
    }

    /** Told when the HDMI state changes. */
    interface StateListener {
        fun onHdmiStateChanged()
    }

    /** Hands each state change of [listener] to its callback on the main thread. */
    class StateHandler(val listener: HDMIListener, val context: Context) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            listener.callback?.onDisplayChanged()
            listener.stateListener?.onHdmiStateChanged()
        }
    }

    var stateHandler: StateHandler? = null
    var audioDeviceCallback: AudioDeviceCallback? = null
    var callback: Callback? = null
    var stateListener: StateListener? = null

    /** Whether HDMI out or a wireless display is connected, from the last event received. */
    var isConnected: Boolean = false

    override fun onReceive(context: Context, intent: Intent) {
        val connected = when (intent.action) {
            "HDMI_CABLE_CONNECTED" -> true
            "HDMI_CABLE_DISCONNECTED" -> false
            AudioManager.ACTION_HDMI_AUDIO_PLUG -> intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1
            // the plug and display-state broadcasts carry the state as 1 (on) or 0 (off), some as
            // a "connected" flag
            else -> intent.getIntExtra("state", 0) == 1 || intent.getBooleanExtra("connected", false)
        }
        onConnectionChanged(connected)
    }

    /** Records the new state and posts the change to the main thread. */
    fun onConnectionChanged(connected: Boolean) {
        isConnected = connected
        stateHandler?.sendEmptyMessage(0)
    }

    /**
     * Lets go of what the listener holds once it is unregistered: state changes still queued for
     * the main thread are dropped, and the handler, the callback and the state listener are cleared.
     */
    fun release() {
        stateHandler?.removeCallbacksAndMessages(null)
        stateHandler = null
        callback = null
        stateListener = null
    }
}
