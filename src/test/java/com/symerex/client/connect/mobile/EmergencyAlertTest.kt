/*
 * The test signs in on the phone with a profile whose fips_code is AREA and seeds two alerts, one
 * for AREA and one for another code. It then checks that the area's alert dialog appears, is
 * dismissed, and does not come back over later polls. alerts.polls counts the backend's polls for
 * an area, so the test can wait on the poller instead of on time. tearDown sets the login status
 * to logged out.
 */
package com.symerex.client.connect.mobile

import android.app.AlertDialog
import android.os.Looper
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Signed in on the phone, an emergency alert in force for the user's area shows, once. */
@RunWith(RobolectricTestRunner::class)
class EmergencyAlertTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        // Emergency alerts are listened to, polled every second.
        app.backend.setClientConfig("""{"eas_alerts_enabled": true, "eas_default_poll_period_secs": 1}""")
        val alice = StandInBackend.Profile("p-1", "Alice", true)
        // fips_code among the profile's extended properties is the area code the test expects the
        // alerts to be polled for.
        alice.extended_properties["fips_code"] = AREA
        app.backend.addAccount(SignedInApp.USER, SignedInApp.PASSWORD, alice)
        app.backend.alerts.add(AREA, "eas-1", "TOR", MESSAGE)
        // This alert is for another code. Its message must never appear among the shown dialogs.
        app.backend.alerts.add("048201", "eas-2", "FFW", "Flash flood warning in Harris County")
    }

    @After
    fun tearDown() {
        // Signed out, the polling stops.
        AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
    }

    @Test
    fun anAlertForTheUsersAreaShowsOnce() {
        app.startMainScreen()
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == MESSAGE }
        // The positive button dismisses the area's alert. From here on, later polls must not show
        // it again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Still in force at the next polls, it is not shown again.
        val polls = app.backend.alerts.polls(AREA)
        // The test waits for at least two more polls after the dismissal, so a repeat would have
        // had two chances to appear.
        app.await { app.backend.alerts.polls(AREA) >= polls + 2 }
        // This runs the main looper's pending tasks, so any dialog those polls posted is shown
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message?.toString() }
        // Only the two alert messages are kept, so other dialogs on the main screen do not count.
        // A single MESSAGE entry means the alert was shown exactly once.
        assertEquals(listOf(MESSAGE), shown.filter { it == MESSAGE || it == "Flash flood warning in Harris County" })
    }

    companion object {
        const val AREA = "006037"
        const val MESSAGE = "Tornado warning for Los Angeles County until 6 PM"
    }
}
