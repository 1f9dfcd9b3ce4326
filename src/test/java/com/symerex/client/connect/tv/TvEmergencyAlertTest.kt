package com.symerex.client.connect.tv

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.eas.EasAlertFragment
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import startup.TVAppLauncher

/** Signed in on the TV, the emergency alert in force for the profile's area shows on the main screen, once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvEmergencyAlertTest {
    private lateinit var app: SignedInApp
    private var tv: ActivityController<TvMainActivity>? = null

    @Before
    fun setUp() {
        app = SignedInApp()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        // Emergency alerts are listened to, polled every second; an alert stays up for 2 seconds.
        app.backend.setClientConfig(
            """{"eas_alerts_enabled": true, "eas_default_poll_period_secs": 1, "emergency_alert_auto_dismiss_duration": 2}"""
        )
        val alice = StandInBackend.Profile("p-1", "Alice", true)
        alice.extended_properties["fips_code"] = AREA
        app.backend.addAccount(SignedInApp.USER, SignedInApp.PASSWORD, alice)
        app.backend.alerts.add(AREA, "eas-1", "TOR", MESSAGE)
        app.backend.alerts.add("048201", "eas-2", "FFW", "Flash flood warning in Harris County")
    }

    @After
    fun tearDown() {
        try {
            // Closed, the TV controller stops polling.
            tv?.pause()?.stop()?.destroy()
        } finally {
            app.stop()
            AppManager.appDependencies.authController.clearTokens()
            AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
        }
    }

    @Test
    fun anAlertForTheProfilesAreaShowsOnTheTvAfterSignIn() {
        Robolectric.buildActivity(TVAppLauncher::class.java).setup()
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, app.awaitStarted(TvMainActivity::class.java.name)).setup()
        this.tv = tv
        // The sign-in screen over the main screen, as in TvGuideTest.
        val login = Robolectric.buildActivity(LoginActivity::class.java, app.awaitStarted(LoginActivity::class.java.name))
        tv.pause()
        val form = login.setup().get()
        form.findViewById<EditText>(R.id.login_username).setText(SignedInApp.USER)
        form.findViewById<EditText>(R.id.login_password).setText(SignedInApp.PASSWORD)
        form.findViewById<View>(R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.pause().stop().destroy()
        tv.resume()

        // The alert of the profile's area comes up on the TV's main screen with its message.
        val navigator = tv.get().controller.fragmentNavigator
        awaitFrames { (navigator.currentFragment as? EasAlertFragment)?.isResumed == true }
        val alert = navigator.currentFragment as EasAlertFragment
        assertEquals(MESSAGE, alert.messageView.text.toString())
        assertEquals(0, app.backend.alerts.polls("048201"))

        // Its time up, it goes; still in force at the next polls, it is not shown again.
        awaitFrames { navigator.currentFragment is MainNavFragment }
        val polls = app.backend.alerts.polls(AREA)
        awaitFrames { app.backend.alerts.polls(AREA) >= polls + 2 }
        assertTrue(navigator.currentFragment is MainNavFragment)
    }

    /** Waits as [SignedInApp.await] does, letting the screen draw its frames meanwhile. */
    private fun awaitFrames(done: () -> Boolean) = app.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        done()
    }

    companion object {
        const val AREA = "006037"
        const val MESSAGE = "Tornado warning for Los Angeles County until 6 PM"
    }
}
