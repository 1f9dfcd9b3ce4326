package com.symerex.client.connect.tv

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.backend.StandInRecordings
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.connect.tv.settings.parental.ChangePinFragment
import com.symerex.client.connect.tv.settings.parental.CreatePinFragment
import com.symerex.client.connect.tv.settings.parental.ParentalControlOptionsFragment
import datausage.DataUsageFragment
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
import org.robolectric.shadows.ShadowAlertDialog

/** The TV app's settings from its main menu at the stand-in backend: its entries, the parental PIN check, and the data usage page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvSettingsTest {
    private lateinit var app: SignedInApp
    @Before
    fun setUp() {
        app = SignedInApp()
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun settingsFromTheMenuShowTheAccountsEntriesAndCheckTheParentalPinAtTheBackend() {
        app.backend.parental.setPin(SignedInApp.USER, "1357")
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        val settings = openSettings(tv)

        // Signed in with one profile: the profile, parental and account entries show, the profile list does not.
        val shown = { id: Int -> settings.requireView().findViewById<View>(id).visibility == View.VISIBLE }
        assertTrue(listOf(R.id.manage_profiles, R.id.parental_control, R.id.manage_restrictions, R.id.account_and_devices).all(shown))
        assertEquals(false, shown(R.id.settings_profiles_container))

        // OK on the parental controls entry opens the parental page (the account has a PIN), whose Change PIN asks for it.
        // The viewer moves to the entry (a Robolectric activity reports only the focus the test gives it).
        val restrictions = settings.requireView().findViewById<View>(R.id.manage_restrictions)
        assertEquals(text(R.string.menu_parental_controls_lbl), (restrictions as TextView).text.toString())
        assertTrue(restrictions.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(restrictions)
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER)
        app.awaitFrames { (navigator.currentFragment as? ParentalControlOptionsFragment)?.isResumed == true }
        navigator.currentFragment!!.requireView().findViewById<View>(R.id.parental_second_option).performClick()
        app.awaitFrames { (navigator.currentFragment as? ChangePinFragment)?.isResumed == true }
        val changePin = navigator.currentFragment as ChangePinFragment

        // A wrong PIN on the keypad is refused by the backend: the sign-in error shows.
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
    fun dataUsageEntryShowsTheAccountsDvrStorageAtTheBackend() {
        // A quota of 10 hours; one finished hour-long recording uses an hour of it, a scheduled one nothing yet.
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            StandInRecordings.Recording("r-1", "prog-1", "News", null, "completed"),
            StandInRecordings.Recording("r-2", "prog-2", "Film", null, "scheduled"))
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        val settings = openSettings(tv)

        // OK on the data usage entry opens its page, which shows the account's DVR storage.
        val dataUsage = settings.requireView().findViewById<TextView>(R.id.data_usage)
        assertEquals(text(R.string.tv_settings_data_usage), dataUsage.text.toString())
        assertTrue(dataUsage.requestFocus())
        shadowOf(tv.get()).setCurrentFocus(dataUsage)
        press(tv, KeyEvent.KEYCODE_DPAD_CENTER)
        app.awaitFrames { (navigator.currentFragment as? DataUsageFragment)?.isResumed == true }
        val page = navigator.currentFragment!!.requireView() as ViewGroup
        val expected = listOf("DVR storage allotted: 600 min", "DVR storage used: 60 min", "DVR storage available: 540 min")
        app.awaitFrames { (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }.containsAll(expected) }
    }

    /** Opens the settings from the main menu's Settings entry. */
    private fun openSettings(tv: ActivityController<TvMainActivity>) = app.chooseTvMenuEntry(tv, "settings") as SettingsFragment

    /** A key of the remote, pressed and released on the TV main screen. */
    private fun press(tv: ActivityController<TvMainActivity>, keyCode: Int) {
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Chooses the keys of [pin] on the PIN screen's keypad. */
    private fun type(screen: ChangePinFragment, pin: String) {
        val keypad = screen.requireView().findViewById<ViewGroup>(R.id.keypad_holder)
        val keys = (0 until keypad.childCount).map { (keypad.getChildAt(it) as ViewGroup).getChildAt(0) }
        pin.forEach { digit -> keys.single { it.tag == digit.toString() }.performClick() }
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
