package com.symerex.client.connect.core.login.tasks

import com.symerex.client.connect.tv.deeplink.PlaybackDeeplinkHandler

/** A Runnable that acts on target according to kind. */
class LoginTaskAction(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The failed playback deeplink's alert was confirmed: its activity is closed.
            13 -> (target as PlaybackDeeplinkHandler).activity.finish()
        }
    }
}
