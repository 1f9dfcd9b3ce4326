package com.symerex.client.connect.tv

import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.tv.documents.DocumentsFragment
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInBackend
import com.symerex.client.backend.StandInRecordings
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.settings.GenericTitleDescriptionFragment
import com.symerex.client.connect.mobile.settings.GenericWebFragment
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.connect.tv.settings.legal.LegalFragment
import com.symerex.client.connect.tv.settings.legal.LegalPageFragment
import com.symerex.client.connect.tv.settings.legal.LegalSettingsFragment
import com.symerex.client.connect.tv.settings.parental.ChangePinFragment
import com.symerex.client.connect.tv.settings.parental.CreatePinFragment
import com.symerex.client.connect.tv.settings.parental.ParentalControlOptionsFragment
import com.symerex.client.connect.tv.settings.parental.ParentalPinFragment
import com.symerex.client.connect.tv.settings.profiles.SelectProfileFragment
import datausage.DataUsageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The TV app's settings from its main menu at the stand-in backend: its entries, the parental PIN checks, the legal screens, and the data usage page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvSettingsTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun settingsFromTheMenuShowTheAccountsEntriesAndCheckTheParentalPinAtTheBackend() {
        app.backend.parental.setPin(SignedInApp.USER, "1357")
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        val settings = app.openTvSettings(tv)

        // Signed in with one profile: the profile, parental and account entries show, the profile list does not.
        val shown = { id: Int -> settings.requireView().findViewById<View>(id).visibility == View.VISIBLE }
        assertTrue(listOf(R.id.manage_profiles, R.id.parental_control, R.id.manage_restrictions, R.id.account_and_devices).all(shown))
        assertEquals(false, shown(R.id.settings_profiles_container))

        // OK on the parental controls entry opens the parental page (the account has a PIN), whose Change PIN asks for it.
        assertEquals(text(R.string.menu_parental_controls_lbl), settings.requireView().findViewById<TextView>(R.id.manage_restrictions).text.toString())
        choose(tv, settings, R.id.manage_restrictions)
        app.awaitFrames { (navigator.currentFragment as? ParentalControlOptionsFragment)?.isResumed == true }
        navigator.currentFragment!!.requireView().findViewById<View>(R.id.parental_second_option).performClick()
        app.awaitFrames { (navigator.currentFragment as? ChangePinFragment)?.isResumed == true }
        val changePin = navigator.currentFragment as ChangePinFragment

        // A wrong PIN on the keypad is refused by the backend: the PIN-not-accepted error shows.
        type(changePin, "0000")
        val title = text(R.string.authentication_error_title)
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() } == title }
        assertTrue(navigator.currentFragment is ChangePinFragment)
        // Closing the error clears the keypad's entry.
        ShadowAlertDialog.getLatestAlertDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", changePin.pinEntryView.text.toString())

        // The right one is taken: the new PIN is asked for next.
        type(changePin, "1357")
        app.awaitFrames { (navigator.currentFragment as? CreatePinFragment)?.isResumed == true }
    }

    @Test
    fun parentalPinEntryChecksThePinAtTheBackendAndOpensTheParentalControls() {
        app.backend.parental.setPin(SignedInApp.USER, "1357")
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        choose(tv, app.openTvSettings(tv), R.id.parental_control)
        app.awaitFrames { (navigator.currentFragment as? ParentalPinFragment)?.isResumed == true }
        val pin = navigator.currentFragment as ParentalPinFragment

        // A wrong PIN is refused by the backend: an error shows, whose closing clears the entry.
        type(pin, "0000")
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", pin.pinEntryView.text.toString())
        // The right one opens the parental controls.
        type(pin, "1357")
        app.awaitFrames { (navigator.currentFragment as? ParentalControlOptionsFragment)?.isResumed == true }
    }

    @Test
    fun legalEntryOpensTheLegalScreensAndStoresTheDoNotSellSwitch() {
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        choose(tv, app.openTvSettings(tv), R.id.streaming_app)
        app.awaitFrames { (navigator.currentFragment as? LegalFragment)?.isResumed == true }
        val legal = (navigator.currentFragment as LegalFragment).legalView
        val page = { (navigator.currentFragment as? LegalPageFragment)?.childFragmentManager?.fragments?.singleOrNull()?.takeIf { it.isResumed } }

        // The privacy center opens its web page; the accessibility statement its page, titled.
        legal.privacyCenterButton.performClick()
        app.awaitFrames { (page() as? GenericWebFragment)?.screenName == "screen_privacy_center" }
        legal.accessibilityStatementButton.performClick()
        app.awaitFrames { page() is GenericTitleDescriptionFragment }
        assertEquals(text(R.string.accessibility_statement), page()!!.requireView().findViewById<TextView>(R.id.generic_title_text).text.toString())
        // Documents opens its page, titled.
        legal.documentsButton.performClick()
        app.awaitFrames { (navigator.currentFragment as? DocumentsFragment)?.isResumed == true }
        assertEquals(text(R.string.legal_documents), ((navigator.currentFragment!!.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString())

        // Do Not Sell: its switch turns the opt-out over, which is stored, and reads its state.
        legal.legalSettingsButton.performClick()
        app.awaitFrames { (navigator.currentFragment as? LegalSettingsFragment)?.isResumed == true }
        val settings = navigator.currentFragment as LegalSettingsFragment
        val stored = settings.dnsSettings.loadDnsStatus().blockingGet()
        val switch = settings.localDnsSwitch!!
        switch.performClick()
        assertEquals(!stored, settings.dnsSettings.loadDnsStatus().blockingGet())
        assertEquals(if (stored) switch.textOff else switch.textOn, switch.text)
    }

    @Test
    fun dataUsageEntryShowsTheAccountsDvrStorageAtTheBackend() {
        // A quota of 10 hours; one finished hour-long recording uses an hour of it, a scheduled one nothing yet.
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            StandInRecordings.Recording("r-1", "prog-1", "News", null, "completed"),
            StandInRecordings.Recording("r-2", "prog-2", "Film", null, "scheduled"))
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        val settings = app.openTvSettings(tv)

        // OK on the data usage entry opens its page, which shows the account's DVR storage.
        val dataUsage = settings.requireView().findViewById<TextView>(R.id.data_usage)
        assertEquals(text(R.string.tv_settings_data_usage), dataUsage.text.toString())
        assertTrue(dataUsage.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(dataUsage)
        pressKey(tv, KeyEvent.KEYCODE_DPAD_CENTER)
        app.awaitFrames { (navigator.currentFragment as? DataUsageFragment)?.isResumed == true }
        val page = navigator.currentFragment!!.requireView() as ViewGroup
        val expected = listOf("DVR storage allotted: 600 min", "DVR storage used: 60 min", "DVR storage available: 540 min")
        app.awaitFrames { (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }.containsAll(expected) }
    }

    @Test
    fun okOnDeviceSettingsStartsTheSystemSettingsOnce() {
        val tv = app.startTvMainScreen()
        val settings = app.openTvSettings(tv)
        val deviceSettings = settings.requireView().findViewById<View>(R.id.device_info)
        assertTrue(deviceSettings.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(deviceSettings)
        val started = shadowOf(RuntimeEnvironment.getApplication())
        while (started.nextStartedActivity != null) continue

        // One press of OK (its key down and up) starts the system's settings screen once.
        pressKey(tv, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf(Settings.ACTION_SETTINGS), generateSequence { started.nextStartedActivity }.map { it.action }.toList())
    }

    @Test
    fun okOnAccessoriesWhereTheDeviceHasNoAccessoriesScreenKeepsTheSettings() {
        val tv = app.startTvMainScreen()
        val settings = app.openTvSettings(tv)
        // Starting an activity that no app on the device has fails, as on a real device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        choose(tv, settings, R.id.peripherals)
        assertTrue(settings.isResumed)
    }

    @Test
    fun okOnAProfileCardOfTheSettingsMakesItTheActiveProfile() {
        app.backend.addAccount(SignedInApp.USER, SignedInApp.PASSWORD,
            StandInBackend.Profile("p-1", "Bruno", true), StandInBackend.Profile("p-2", "Kiki", false))
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        // The startup's profile selection: Bruno is picked.
        app.awaitFrames { (navigator.currentFragment as? SelectProfileFragment)?.isResumed == true }
        app.awaitFrames { card(navigator.currentFragment!!.requireView(), "Bruno") != null }
        card(navigator.currentFragment!!.requireView(), "Bruno")!!.performClick()
        app.awaitFrames { (navigator.currentFragment as? MainNavFragment)?.isResumed == true }

        // The settings list both profiles; OK on Kiki's card makes Kiki the active profile at the backend.
        val settings = app.openTvSettings(tv)
        app.awaitFrames { card(settings.requireView(), "Kiki") != null }
        val kiki = card(settings.requireView(), "Kiki")!!
        assertTrue(kiki.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(kiki)
        pressKey(tv, KeyEvent.KEYCODE_DPAD_CENTER)
        app.awaitFrames { AppManager.profileManager.activeProfileId == "p-2" }
        assertEquals("p-2", app.backend.profileTokens.profileOf(AppManager.appDependencies.authController.getAuthToken()))
    }

    @Test
    fun signOutFromTheAccountEntryThenAnotherAccountSignsInOnTheFormThatFollows() {
        app.backend.addAccount("bob@example.com", "bob-pass", StandInBackend.Profile("p-9", "Bob", true))
        val tv = app.startTvMainScreen()
        choose(tv, app.openTvSettings(tv), R.id.account_and_devices)
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedOut }

        // Another account signs in on the sign-in form that follows: the main menu shows, with its own profile active.
        app.signInOnTv(tv, "bob-pass", "bob@example.com")
        app.await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn && AppManager.profileManager.activeProfileId == "p-9" }
        app.awaitFrames { tv.get().controller.fragmentNavigator.currentFragment is MainNavFragment }
        assertEquals(6, app.tvMenu(tv).size)
    }

    /** The profile card under [root] that shows [name], the view that takes its click. */
    private fun card(root: View, name: String): View? {
        val names = generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null } }.flatten()
        val shown = names.firstOrNull { it.id == R.id.profile_name && (it as TextView).text.toString() == name } ?: return null
        return generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }
    }

    /** Moves to the settings' entry [id] (a Robolectric activity reports only the focus the test gives it) and presses OK on it. */
    private fun choose(tv: ActivityController<TvMainActivity>, settings: SettingsFragment, id: Int) {
        val entry = settings.requireView().findViewById<View>(id)
        assertTrue(entry.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(entry)
        pressKey(tv, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** Chooses the keys of [pin] on the PIN screen's keypad. */
    private fun type(screen: Fragment, pin: String) {
        val keypad = screen.requireView().findViewById<ViewGroup>(R.id.keypad_holder)
        val keys = (0 until keypad.childCount).map { (keypad.getChildAt(it) as ViewGroup).getChildAt(0) }
        pin.forEach { digit -> keys.single { it.tag == digit.toString() }.performClick() }
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
