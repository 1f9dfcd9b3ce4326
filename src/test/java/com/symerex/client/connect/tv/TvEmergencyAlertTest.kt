package com.symerex.client.connect.tv

import app.eas.EasAlertFragment
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.mobile.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Signed in on the TV, the emergency alert in force for the profile's area shows on the main screen, once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvEmergencyAlertTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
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

    @Test
    fun anAlertForTheProfilesAreaShowsOnTheTvAfterSignIn() {
        val tv = app.startTvMainScreen()

        // The alert of the profile's area comes up on the TV's main screen with its message.
        val navigator = tv.get().controller.fragmentNavigator
        app.awaitFrames { (navigator.currentFragment as? EasAlertFragment)?.isResumed == true }
        val alert = navigator.currentFragment as EasAlertFragment
        assertEquals(MESSAGE, alert.messageView.text.toString())
        assertEquals(0, app.backend.alerts.polls("048201"))
        assertEquals(listOf("""Emergency Alert Shown: {"event_name":"Emergency Alert Shown"}"""),
            ShadowLog.getLogsForTag("Event").map { it.msg }.filter { it.startsWith("Emergency Alert Shown: ") })

        // Its time up, it goes; still in force at the next polls, it is not shown again.
        app.awaitFrames { navigator.currentFragment is MainNavFragment }
        val polls = app.backend.alerts.polls(AREA)
        app.awaitFrames { app.backend.alerts.polls(AREA) >= polls + 2 }
        assertTrue(navigator.currentFragment is MainNavFragment)
    }

    companion object {
        const val AREA = "006037"
        const val MESSAGE = "Tornado warning for Los Angeles County until 6 PM"
    }
}
