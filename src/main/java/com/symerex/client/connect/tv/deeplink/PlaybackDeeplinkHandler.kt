package com.symerex.client.connect.tv.deeplink

import android.app.Activity

/** Starts the playback a deeplink asks for in [activity]; logs under [logTag]. */
class PlaybackDeeplinkHandler(val activity: Activity) {

    val logTag: String = "PlaybackDeeplink"
}
