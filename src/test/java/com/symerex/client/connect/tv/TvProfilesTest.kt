package com.symerex.client.connect.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesContainerFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileUserEducationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Managing the account's profiles in the TV settings at the stand-in backend: finishing the admin profile, adding one, renaming another. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvProfilesTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        // The avatars the profile screens offer.
        app.backend.setClientConfig("""{"profile_avatar_image_ids": ["avatar-1", "avatar-2"]}""")
    }

    @Test
    fun manageProfilesRenamesTheAdminProfileThenAddsAProfileAndRenamesAnotherAtTheBackend() {
        val tv = app.startTvMainScreen()
        // Since the sign-in, the account has a viewer profile, Sam, made elsewhere: the app lists it from its next load of the profiles.
        app.backend.profilesOf(SignedInApp.USER).add(StandInBackend.Profile("p-2", "Sam", false))
        val navigator = tv.get().controller.fragmentNavigator
        val settings = app.openTvSettings(tv)

        // The admin profile has no avatar yet: manage profiles first offers to finish it, whose details the viewer renames.
        chooseWithOk(tv, settings.requireView().findViewById(R.id.manage_profiles))
        app.awaitFrames { (navigator.currentFragment as? ProfileUserEducationFragment)?.isResumed == true }
        navigator.currentFragment!!.requireView().findViewById<View>(R.id.yes_btn).performClick()
        saveName(tv, "Alice", "Alicia")
        // Saved at the backend, with the first avatar offered; the settings show again.
        app.awaitFrames { (navigator.currentFragment as? SettingsFragment)?.isResumed == true }
        assertEquals(listOf("Alicia", "Sam"), app.backend.profilesOf(SignedInApp.USER).map { it.user_nick_name })
        assertTrue(app.backend.profilesOf(SignedInApp.USER)[0].avatar_url!!.endsWith("avatar-1"))

        // Now manage profiles lists the profiles and the new-profile tile, which opens empty details.
        chooseWithOk(tv, navigator.currentFragment!!.requireView().findViewById(R.id.manage_profiles))
        app.awaitFrames { (navigator.currentFragment as? ManageProfilesContainerFragment)?.isResumed == true }
        val manage = navigator.currentFragment!!
        app.awaitFrames { names(manage.requireView()) == listOf("Alicia", "Sam") }
        descendants(manage.requireView()).single { it.id == R.id.title }.performClick()
        saveName(tv, "", "Bob")

        // The backend holds the new profile, and the profiles page it returns to lists it.
        awaitSaved(tv, manage, "Alicia", "Sam", "Bob")

        // Sam's card opens Sam's details, whose new name is saved at the backend; the profiles page lists it.
        val samName = descendants(manage.requireView()).single { it.id == R.id.profile_name && (it as TextView).text.toString() == "Sam" }
        generateSequence(samName) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        saveName(tv, "Sam", "Sammy")
        awaitSaved(tv, manage, "Alicia", "Sammy", "Bob")
    }

    /** On the profile details page that opens, which shows the name [shown], saves the profile as [name]. */
    private fun saveName(tv: ActivityController<TvMainActivity>, shown: String, name: String) {
        val navigator = tv.get().controller.fragmentNavigator
        app.awaitFrames { (navigator.currentFragment as? ProfileDetailsFullViewFragment)?.isResumed == true }
        val details = navigator.currentFragment!!.requireView()
        val input = details.findViewById<EditText>(R.id.profile_name_input)
        assertEquals(shown, input.text.toString())
        input.setText(name)
        chooseWithOk(tv, details.findViewById(R.id.save))
    }

    /** Back on the profiles page [manage], the backend holds the profiles named [expected] and the page lists them. */
    private fun awaitSaved(tv: ActivityController<TvMainActivity>, manage: Fragment, vararg expected: String) {
        app.awaitFrames { tv.get().controller.fragmentNavigator.currentFragment === manage && manage.isResumed }
        assertEquals(expected.toList(), app.backend.profilesOf(SignedInApp.USER).map { it.user_nick_name })
        app.awaitFrames { names(manage.requireView()) == expected.toList() }
    }

    /** Moves to [view] and presses OK (a Robolectric activity reports only the focus the test gives it). */
    private fun chooseWithOk(tv: ActivityController<TvMainActivity>, view: View) {
        view.requestFocus()
        shadowOf(tv.get()).setCurrentFocus(view)
        pressKey(tv, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** The names on the profile cards shown under [root]. */
    private fun names(root: View) = descendants(root).filter { it.id == R.id.profile_name }.map { (it as TextView).text.toString() }

    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())
}
