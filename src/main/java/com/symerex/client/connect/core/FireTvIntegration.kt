package com.symerex.client.connect.core

import android.content.Context
import android.content.Intent

/**
 * The app's integration with the Fire TV launcher: once the user is signed in, [start] tells the
 * launcher (by its capabilities broadcast) which of the app's activities plays the launcher's
 * content, so content found in the launcher opens in this app.
 */
class FireTvIntegration(val context: Context) {

    /** Sends the capabilities broadcast: the app's launch activity as the play intent, and the partner id. */
    fun start() {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val capabilities = Intent(ACTION_CAPABILITIES)
        capabilities.setPackage(LAUNCHER_PACKAGE)
        capabilities.putExtra(EXTRA_PLAY_INTENT_ACTION, Intent.ACTION_VIEW)
        capabilities.putExtra(EXTRA_PLAY_INTENT_PACKAGE, context.packageName)
        capabilities.putExtra(EXTRA_PLAY_INTENT_CLASS, launchIntent.component?.className)
        capabilities.putExtra(EXTRA_PARTNER_ID, AppManager.clientConfig.getString("fire_tv_partner_id"))
        context.sendBroadcast(capabilities)
    }

    companion object {
        const val ACTION_CAPABILITIES = "com.amazon.device.CAPABILITIES"
        const val LAUNCHER_PACKAGE = "com.amazon.tv.launcher"
        const val EXTRA_PLAY_INTENT_ACTION = "amazon.intent.extra.PLAY_INTENT_ACTION"
        const val EXTRA_PLAY_INTENT_PACKAGE = "amazon.intent.extra.PLAY_INTENT_PACKAGE"
        const val EXTRA_PLAY_INTENT_CLASS = "amazon.intent.extra.PLAY_INTENT_CLASS"
        const val EXTRA_PARTNER_ID = "amazon.intent.extra.PARTNER_ID"
    }
}
