package com.symerex.client.connect.mobile.profile

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Picking a profile of an account with several, after signing in. */
@RunWith(RobolectricTestRunner::class)
class ProfileSelectionTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.addAccount(SignedInApp.USER, SignedInApp.PASSWORD,
            StandInBackend.Profile("p-1", "Alice", true), StandInBackend.Profile("p-2", "Sam", false))
    }

    @Test
    fun theProfilePickedAfterSignInBecomesTheActiveOne() {
        val main = app.startMainScreen()
        // Two profiles and none picked yet: the main screen opens the profile selection.
        val selection = app.awaitStarted(ProfileActivity::class.java.name)
        app.mainScreen!!.pause().stop()
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, selection).setup()
        val buttons = screen.get().findViewById<LinearLayout>(R.id.profile_list)
        assertEquals(listOf("Alice", "Sam"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() })
        buttons.getChildAt(1).performClick()
        app.await { screen.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        assertEquals("p-2", AppManager.profileManager.activeProfileId)
        // The app's calls carry the tokens the identity service issued for that profile.
        assertEquals("p-2", app.backend.profileTokens.profileOf(AppManager.appDependencies.authController.getAuthToken()))
        screen.pause().stop().destroy()

        // Back on the main screen, which goes on without asking for a profile again.
        app.mainScreen!!.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { app.opens(it) }.toList()
        assertFalse(started.contains(ProfileActivity::class.java.name))
        assertFalse(main.isFinishing)
    }

    @Test
    fun switchingProfileInTheMenuMakesItTheActiveOne() {
        val main = app.startMainScreen()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        val profileButton = main.findViewById<Button>(R.id.button_menu_profiles)
        assertEquals("Alice", profileButton.text.toString())
        // The profile button shows the account's profiles; the user taps the second one.
        profileButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val profiles = main.findViewById<ListView>(R.id.menu_profile_list)
        profiles.performItemClick(profiles.adapter.getView(1, null, profiles), 1, profiles.adapter.getItemId(1))
        app.await { profileButton.text.toString() == "Sam" }
        assertEquals("p-2", AppManager.profileManager.activeProfileId)
        assertEquals("p-2", app.backend.profileTokens.profileOf(AppManager.appDependencies.authController.getAuthToken()))
        assertFalse(main.isFinishing)
    }

    @Test
    fun aFailedSwitchInTheMenuShowsAnErrorAndKeepsTheProfile() {
        val main = app.startMainScreen()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        main.findViewById<Button>(R.id.button_menu_profiles).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second profile is removed at the backend before the user taps it.
        app.backend.profilesOf(SignedInApp.USER).removeAt(1)
        val profiles = main.findViewById<ListView>(R.id.menu_profile_list)
        profiles.performItemClick(profiles.adapter.getView(1, null, profiles), 1, profiles.adapter.getItemId(1))
        // The progress dialog gives way to the error alert, which offers a retry.
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Error" }
        assertEquals("p-1", AppManager.profileManager.activeProfileId)
    }
}
