package com.symerex.client.connect.mobile.login

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.google.android.material.tabs.TabLayout
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.rest.data.OperatorVid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import java.nio.file.Paths

/** Signing in from the launcher, on a Fire tablet (no Play Services to check), at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var backend: StandInBackend

    @Before
    fun setUp() {
        ShadowBuild.setManufacturer("Amazon")
        // The stand-in serves with the key store the tests trust.
        backend = StandInBackend(Paths.get(System.getProperty("javax.net.ssl.trustStore")))
        backend.addAccount("alice@example.com", "right-pass", StandInBackend.Profile("p-1", "Alice", true))
        // The operator picked (the app's own setting) has its data host at the stand-in.
        val vid = OperatorVid(operator_name = "Stand-in", data_dns = "${backend.hostName}:${backend.port}")
        PreferencesManager.getInstance().editor.putString("vid_selected_data", Gson().toJson(vid)).commit()
        // A new start: the app's objects outlive one test here, as they don't outlive a process.
        AppManager.appDependencies.authController.clearTokens()
        AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
        AppManager.lifecycle.startupSequence.state = AppStartupSequence.SequenceState.NOT_INITIALIZED
        AppManager.lifecycle.startupSequence.isRunning = false
    }

    @After
    fun tearDown() {
        backend.stop()
        PreferencesManager.getInstance().editor.remove("vid_selected_data").commit()
    }

    @Test
    fun rightCredentialsSignInAndOpenTheMainScreen() {
        signInFromLauncher("alice@example.com", "right-pass")
        awaitStarted(MainActivity::class.java.name)
        assertEquals(LoginStatus.LoggedIn, AppManager.getLoginController().loginStatus)
        assertEquals("alice@example.com", AppManager.appDependencies.authController.accountId)
        assertEquals("p-1", AppManager.profileManager.activeProfileId)
    }

    /** The main screen that signing in opens shows the main navigation's tabs. */
    @Test
    fun mainScreenShowsTheTabs() {
        signInFromLauncher("alice@example.com", "right-pass")
        val main = Robolectric.buildActivity(MainActivity::class.java, awaitStarted(MainActivity::class.java.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<TabLayout>(R.id.mtabLayout)
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() }
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "DVR"), labels)
    }

    @Test
    fun wrongCredentialsShowTheSignInError() {
        signInFromLauncher("alice@example.com", "wrong-pass")
        val expected = RuntimeEnvironment.getApplication().getString(R.string.sign_in_refused)
        await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == expected }
        assertEquals(LoginStatus.LoggedOut, AppManager.getLoginController().loginStatus)
    }

    /** Starts the launcher and, on the sign-in screen it opens, enters the credentials as a user would. */
    private fun signInFromLauncher(user: String, password: String) {
        val shell: ActivityController<MainShellActivity> = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val loginIntent = awaitStarted(LoginActivity::class.java.name)
        shell.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup()
        val activity = login.get()
        activity.findViewById<EditText>(com.symerex.client.connect.mobile.R.id.login_username).setText(user)
        activity.findViewById<EditText>(com.symerex.client.connect.mobile.R.id.login_password).setText(password)
        activity.findViewById<android.view.View>(com.symerex.client.connect.mobile.R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sign-in screen closed with the credentials: the launcher's screen is back.
        assertEquals(true, activity.isFinishing)
        login.pause().stop().destroy()
        shell.restart().resume()
    }

    private fun awaitStarted(className: String): Intent {
        var started: Intent? = null
        await {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component?.className == className) started = next
            started != null
        }
        return started!!
    }

    /** Runs the main looper until [done], while the io threads talk to the stand-in (10 s at most). */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
