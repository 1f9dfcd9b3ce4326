package com.symerex.client.connect.tv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Picking a profile on the TV, signed in with an account of several. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvProfileSelectionTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.addAccount(SignedInApp.USER, SignedInApp.PASSWORD,
            StandInBackend.Profile("p-1", "Alice", true), StandInBackend.Profile("p-2", "Sam", false))
    }

    @Test
    fun theProfilePickedAtSignInBecomesTheActiveOneAndTheMainMenuShows() {
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        // Two profiles and none picked yet: the TV shows the profile selection with both.
        app.awaitFrames { (navigator.currentFragment as? SelectProfileFragment)?.isResumed == true }
        val selection = navigator.currentFragment!!
        app.awaitFrames { names(selection.requireView()) == listOf("Alice", "Sam") }

        // The viewer chooses Sam's card: Sam becomes the active profile and the main menu shows.
        val samName = descendants(selection.requireView()).single { it.id == R.id.profile_name && (it as TextView).text.toString() == "Sam" }
        generateSequence(samName) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        app.awaitFrames { (navigator.currentFragment as? MainNavFragment)?.isResumed == true }
        assertEquals("p-2", AppManager.profileManager.activeProfileId)
        assertTrue(AppManager.profileManager.isProfileSelected)
        // The app's calls carry the tokens the identity service issued for that profile.
        assertEquals("p-2", app.backend.profileTokens.profileOf(AppManager.appDependencies.authController.getAuthToken()))
    }

    /** The names on the profile cards shown under [root]. */
    private fun names(root: View) = descendants(root).filter { it.id == R.id.profile_name }.map { (it as TextView).text.toString() }

    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())
}
