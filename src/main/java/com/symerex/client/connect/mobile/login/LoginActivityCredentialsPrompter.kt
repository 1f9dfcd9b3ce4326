package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.Logger2
import java.util.concurrent.CountDownLatch
import androidx.localbroadcastmanager.content.LocalBroadcastManager

private const val TAG = "UserCredentialsPrompter"

/**
 * This code launches the LoginActivity from a background thread and blocks that thread until the
 * login screen is either cancelled or completed.
 *
 * @param context of the main thread
 * @param activity to invoke the login activity start from.
 *
 * @return the authentication info, or null if the login screen was cancelled or the wait was interrupted
 */
fun promptForUserCredentials(context: Context, activity: Activity): AuthenticationInfo? {
    val filter = IntentFilter().apply {
        addAction("symerex.intent.action.CREDENTIALS_VALIDATED")
        addAction("symerex.intent.action.LOGIN_SCREEN_CANCELLED")
    }
    // A count of one lets either broadcast, validated or cancelled, release the waiting thread;
    // only the validated action stores a result.
    val loginScreenLatch = CountDownLatch(1)
    // A one-element array lets the receiver write a result that the waiting thread reads after
    // await returns.
    val authInfoContainer = arrayOfNulls<AuthenticationInfo>(1)

    val receiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, intent: Intent) {
            if ("symerex.intent.action.CREDENTIALS_VALIDATED" == intent.action) {
                // A validated broadcast without the extra leaves null, so the caller sees the same
                // result as a cancel.
                authInfoContainer[0] = intent.getParcelableExtra("symerex.intent.extra.AUTH_INFO")
            }
            loginScreenLatch.countDown()
        }
    }
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)

    activity.runOnUiThread {
        Logger2.getInstance().i(TAG, "Starting login activity")
        activity.startActivity(Intent(context, LoginActivity::class.java))
    }

    return try {
        // Blocks the caller, so this must not run on the UI thread: the login screen needs that
        // thread while this waits.
        loginScreenLatch.await()
        authInfoContainer[0]
    } catch (e: InterruptedException) {
        Logger2.getInstance().w(TAG, "got interrupted exception waiting for login")
        null
    } finally {
        // Runs on success, cancel and interrupt alike, so the receiver is always passed back.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
