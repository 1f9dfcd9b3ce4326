package app.compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Receiver registration from API 33 on, where a receiver must say whether other apps may reach it.
 */
object ReceiverRegistration {
    /**
     * The display and HDMI broadcasts come from the system and from device makers' apps, so the
     * receiver is exported.
     */
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    }
}
