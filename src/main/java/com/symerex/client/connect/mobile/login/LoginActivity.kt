package com.symerex.client.connect.mobile.login

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.mobile.R

/**
 * The sign-in screen that [promptForUserCredentials] starts: it shows a [LoginFragment] and answers
 * the waiting prompt with one broadcast, CREDENTIALS_VALIDATED (with the credentials) once the
 * form is filled in, or LOGIN_SCREEN_CANCELLED when the viewer leaves without signing in.
 */
class LoginActivity : AppCompatActivity() {

    /** Set once an answer was broadcast, so finishing does not send a cancel too. */
    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = CONTAINER_ID
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(CONTAINER_ID, LoginFragment()).commit()
        }
    }

    /** Hands [info] to the waiting sign-in flow and closes the screen. */
    fun onCredentialsValidated(info: AuthenticationInfo) {
        val intent = Intent("symerex.intent.action.CREDENTIALS_VALIDATED")
        intent.putExtra("symerex.intent.extra.AUTH_INFO", info)
        answer(intent)
    }

    /** Tells the waiting sign-in flow that no credentials come, and closes the screen. */
    fun cancelLogin() {
        answer(Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"))
    }

    private fun answer(intent: Intent) {
        if (!answered) {
            answered = true
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        finish()
    }

    override fun onDestroy() {
        // Leaving the screen any other way (back key, task removed) counts as a cancel, so the
        // prompt never waits forever.
        if (!answered && isFinishing) {
            answered = true
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"))
        }
        super.onDestroy()
    }

    companion object {
        private val CONTAINER_ID = R.id.login_container
    }
}
