package com.symerex.client.connect.mobile.parental

import android.app.Activity
import android.os.Looper
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.AudioDecoders
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.details.ContentDetailsActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.MediaSessionService
import com.symerex.client.connect.mobile.settings.MenuOptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The parental PIN from the main screen's menu: created when the account has none, asked for when it has one. */
@RunWith(RobolectricTestRunner::class)
class ParentalPinTest {
    @get:Rule
    val app = SignedInApp()

    /** With no PIN, the menu's parental entry asks for a new PIN and its confirmation, and the backend then holds it. */
    @Test
    fun createdPinIsStoredAtTheBackend() {
        val main = app.startMainScreen()
        selectParentalEntry(main)
        (ShadowDialog.getLatestDialog() as CreatePinActivity).pinEntryView.setText("2468")
        (ShadowDialog.getLatestDialog() as ConfirmPinActivity).getPinEntryView().setText("2468")
        app.await { app.backend.parental.pinOf(SignedInApp.USER) != null }
        assertEquals("2468", app.backend.parental.pinOf(SignedInApp.USER))
    }

    /** With a PIN set, a wrong PIN at the parental controls' switch is refused with the backend's error, its title and message each in its place. */
    @Test
    fun wrongPinIsRefused() {
        val pinDialog = enterPinAtParentalSwitch("1357", "0000")
        val shown = { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() to shadowOf(it).message?.toString() } }
        val expected = text(R.string.profile_not_authenticated_error_title) to text(R.string.profile_not_authenticated_error_msg)
        app.await { shown() == expected }
        assertFalse(AppManager.profileManager.activeProfile!!.account.parental_control_enabled)
        assertEquals(true, pinDialog.isShowing)
    }

    /** With a PIN set, the right PIN turns the parental controls on. */
    @Test
    fun rightPinTurnsParentalControlsOn() {
        val pinDialog = enterPinAtParentalSwitch("1357", "1357")
        app.await { !pinDialog.isShowing }
        assertEquals(true, AppManager.profileManager.activeProfile!!.account.parental_control_enabled)
        assertTrue(ShadowLog.getLogsForTag("Event").map { it.msg }.single { it.startsWith("Parental Controls Updated: ") }
            .contains(""""parental_control_current_state":"ON""""))
    }

    /** With a PIN set, the parental page's Change PIN checks the current PIN, then asks for a new one and its confirmation; the backend then holds the new one. */
    @Test
    fun changedPinIsStoredAtTheBackend() {
        val page = openParentalPage("1357")
        page.findViewById<TextView>(R.id.parental_control_change_pin).performClick()
        (ShadowDialog.getLatestDialog() as ChangePinActivity).getPinEntryView().setText("1357")
        app.await { ShadowDialog.getLatestDialog() is CreatePinActivity }
        (ShadowDialog.getLatestDialog() as CreatePinActivity).pinEntryView.setText("2468")
        (ShadowDialog.getLatestDialog() as ConfirmPinActivity).getPinEntryView().setText("2468")
        app.await { app.backend.parental.pinOf(SignedInApp.USER) == "2468" }
        assertEquals("2468", app.backend.parental.pinOf(SignedInApp.USER))
    }

    /** With parental controls on and the config blocking TV-MA, a TV-MA program asks for the PIN and plays after the right one; a TV-G one plays at once. */
    @Test
    fun blockedRatingAsksForThePinBeforePlaying() {
        app.backend.setClientConfig("""{"audio_language_label_mappings": [], "blocked_child_protection_ratings": "TV-14,TV-MA"}""")
        app.backend.parental.setPin(SignedInApp.USER, "1357")
        app.backend.parental.enableParentalControls(SignedInApp.USER)
        val now = System.currentTimeMillis() / 1000
        listOf("Cartoons" to "TV-G", "Late Movie" to "TV-MA").forEachIndexed { i, (name, rating) ->
            app.backend.guide.addChannel("national", "ch-$i", name, i + 2L, "linear")
            app.backend.guide.addOffer("ch-$i", "o-$i", "sku-$i")
            app.backend.guide.addProgram("ch-$i", "p-$i", name, now - 600, now + 1200)
            app.backend.guide.rate("p-$i", rating)
            app.backend.streams.addMedia("ch-$i")
        }
        AudioDecoders.install()
        MediaSessionService.install(RuntimeEnvironment.getApplication())
        val main = app.startMainScreen()
        app.chooseInGuide(main, "Cartoons")
        // The TV-G program plays at once: its content screen opens with no PIN asked.
        assertEquals("p-0", app.awaitStarted(ContentDetailsActivity::class.java.name).data!!.getQueryParameter("id"))
        assertFalse(ShadowDialog.getLatestDialog() is PinChallengeDialog)
        // The TV-MA one asks for the PIN first; the right one plays it.
        app.chooseInGuide(main, "Late Movie")
        app.await { ShadowDialog.getLatestDialog() is PinChallengeDialog }
        (ShadowDialog.getLatestDialog() as PinChallengeDialog).getPinEntryView().setText("1357")
        val screen = Robolectric.buildActivity(ContentDetailsActivity::class.java, app.awaitStarted(ContentDetailsActivity::class.java.name)).setup().get()
        val player = screen.supportFragmentManager.findFragmentByTag(screen.getString(R.string.mobile_playback_fragment_tag)) as MobilePlaybackFragment
        app.await { app.backend.streams.playing(SignedInApp.USER) == 1 && player.player != null }
        assertEquals("ch-1", player.getCurrentMedia()!!.content.channelId)
    }

    /** Signs in to an account with [pin] and opens the parental controls page from the menu. */
    private fun openParentalPage(pin: String): Activity {
        app.backend.parental.setPin(SignedInApp.USER, pin)
        val main = app.startMainScreen()
        selectParentalEntry(main)
        val page = Robolectric.buildActivity(MenuOptionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    /** Signs in to an account with [pin], opens the parental controls page from the menu and enters [entered] at its switch. */
    private fun enterPinAtParentalSwitch(pin: String, entered: String): PinEnforcementCallback {
        val page = openParentalPage(pin)
        page.findViewById<Switch>(R.id.parental_control_switch).performClick()
        val pinDialog = ShadowDialog.getLatestDialog() as PinEnforcementCallback
        pinDialog.getPinEntryView().setText(entered)
        return pinDialog
    }

    private fun selectParentalEntry(main: Activity) {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        shadowOf(Looper.getMainLooper()).idle()
        val entries = main.findViewById<RecyclerView>(R.id.menu_recycler_view)
        (0 until entries.childCount).map { entries.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.menu_item_title_view).text == text(R.string.menu_parental_controls_lbl) }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
