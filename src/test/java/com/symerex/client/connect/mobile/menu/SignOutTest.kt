/*
 * A Robolectric test of signing out from the main screen's menu and then signing in again as a
 * second account. The test confirms the logout dialog and waits for MainShellActivity. It then
 * checks the logged-out status, the absence of an auth token and one logged Signed Out event. Next
 * it destroys the old main screen and signs in as the second account through the reopened form.
 */
package com.symerex.client.connect.mobile.menu

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Signing out from the main screen's menu. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun confirmedLogoutSignsOutAndRestartsAtTheSignInWhereAnotherAccountSignsIn() {
        // The second account and its profile p-9 must exist before the app starts so the later
        // sign-in can find them.
        app.backend.addAccount("bob@example.com", "bob-pass", StandInBackend.Profile("p-9", "Bob", true))
        val main = app.startMainScreen()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        // The menu's action button brings up a confirmation dialog; its positive button confirms
        // the logout.
        main.findViewById<View>(R.id.menu_action_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.awaitStarted(MainShellActivity::class.java.name)
        assertEquals(LoginStatus.LoggedOut, AppManager.getLoginController().loginStatus)
        assertEquals(null, AppManager.appDependencies.authController.getAuthToken())
        // single fails if the Signed Out event was logged zero times or more than once.
        assertEquals("""Signed Out: {"event_name":"Signed Out","auth_platform":null,"auth_service":"2Pass"}""",
            ShadowLog.getLogsForTag("Event").map { it.msg }.single { it.startsWith("Signed Out: ") })

        // The launcher runs the start again: its sign-in form takes another account, whose own profile is active on the main screen.
        app.mainScreen!!.pause().stop().destroy()
        val login = app.openSignIn()
        // The form still shows the first account's username after the logout.
        assertEquals(SignedInApp.USER, login.get().findViewById<EditText>(R.id.login_username).text.toString())
        // The reopened form is passed in, so the second sign-in goes through it.
        app.signInFromLauncher("bob@example.com", "bob-pass", login)
        app.awaitStarted(MainActivity::class.java.name)
        // The active profile is now the second account's p-9, not the first account's.
        assertEquals("p-9", AppManager.profileManager.activeProfileId)
    }
}
