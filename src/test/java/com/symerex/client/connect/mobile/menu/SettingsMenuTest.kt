/*
 * Robolectric tests that walk the main screen's side menu into settings pages and check which
 * fragment each page hosts. openMenuEntry does the shared steps in a fixed order: open the drawer,
 * idle the main looper so the menu list lays out, click the entry by its title, check that the
 * recorded intent resolves to MenuOptionActivity, then build that activity from the same intent
 * and idle again. The legal test then clicks every visible clickable row of the legal page, and
 * each must start LegalOptionActivity. Only the privacy row's page is built and checked for its
 * fragment. The device page is checked for its screen name and its Device ID row.
 */
package com.symerex.client.connect.mobile.menu

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.R
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.settings.AboutFragment
import com.symerex.client.connect.mobile.settings.LegalOptionActivity
import com.symerex.client.connect.mobile.settings.LegalOptionFragment
import com.symerex.client.connect.mobile.settings.MenuOptionActivity
import com.symerex.client.connect.mobile.settings.PrivacyMenuFragment
import com.symerex.client.util.ContextInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings pages that the main screen's menu opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuTest {
    @get:Rule
    val app = SignedInApp()

    /** The Legal entry opens the legal page, whose rows open their pages; the Device entry opens the device info. */
    @Test
    fun legalEntryOpensTheLegalPage() {
        val main = app.startMainScreen()
        val settings = openMenuEntry(main, "Legal")
        assertTrue(settings.supportFragmentManager.findFragmentById(R.id.activity_settings) is LegalOptionFragment)

        // Each row the legal page shows opens its page in LegalOptionActivity (the privacy menu row always shows).
        val rows = settings.findViewById<View>(R.id.privacy_menu_legal).parent as ViewGroup
        // Rows that are hidden or have no click listener are dropped, so the number of rows
        // checked follows what the page shows.
        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.visibility == View.VISIBLE && it.hasOnClickListeners() }
        // This keeps the loop below from passing with no rows at all.
        assertTrue(shown.any { it.id == R.id.privacy_menu_legal })
        for (row in shown) {
            row.performClick()
            // nextStartedActivity takes the intent that the click just recorded, so each row is
            // checked against its own intent.
            val page = shadowOf(settings).nextStartedActivity
            // The intent's data string is the failure message, so a failing row shows up by its
            // data.
            assertEquals(page.dataString, LegalOptionActivity::class.java.name, app.opens(page))
            if (row.id == R.id.privacy_menu_legal) {
                // Only the privacy row's page is built; the idle runs posted main-looper work
                // before its fragment is looked up.
                val legal = Robolectric.buildActivity(LegalOptionActivity::class.java, page).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                assertTrue(legal.supportFragmentManager.findFragmentById(R.id.activity_settings) is PrivacyMenuFragment)
            }
        }

        // The Device entry: the device info page.
        val device = openMenuEntry(main, "Device")
        assertTrue(device.supportFragmentManager.findFragmentById(R.id.activity_settings) is AboutFragment)
        assertEquals("Device Info", device.getScreenName())
        // Its Device ID row shows the device's id.
        val info = device.findViewById<RecyclerView>(R.id.info_list)
        // Only rows the RecyclerView has laid out are children, so the Device ID row must be among
        // the first rows shown.
        assertTrue((0 until info.childCount).any { info.getChildAt(it).contentDescription == "Device ID " + ContextInfoProvider.getDeviceId(device) })
    }

    /** Chooses the menu's entry titled [title] and shows the settings page it opens. */
    private fun openMenuEntry(main: MainActivity, title: String): MenuOptionActivity {
        // Without the idle after opening, the menu list may have no children yet, and first would
        // throw NoSuchElementException.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        shadowOf(Looper.getMainLooper()).idle()
        val entries = main.findViewById<RecyclerView>(R.id.menu_recycler_view)
        // first throws if no entry carries exactly this title.
        val entry = (0 until entries.childCount).map { entries.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.menu_item_title_view).text == title }
        entry.performClick()
        val page = shadowOf(main).nextStartedActivity
        // The package manager resolves the intent; if nothing matches, the name is null and the
        // assertion fails.
        val opened = RuntimeEnvironment.getApplication().packageManager.resolveActivity(page, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(MenuOptionActivity::class.java.name, opened?.activityInfo?.name)
        // The activity is built from the started intent, so whatever it carries reaches the
        // settings page.
        val settings = Robolectric.buildActivity(MenuOptionActivity::class.java, page).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return settings
    }
}
