package com.symerex.client.connect.mobile.menu

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.R
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.settings.LegalOptionFragment
import com.symerex.client.connect.mobile.settings.MenuOptionActivity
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

    @Test
    fun legalEntryOpensTheLegalPage() {
        val main = app.startMainScreen()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        shadowOf(Looper.getMainLooper()).idle()
        val entries = main.findViewById<RecyclerView>(R.id.menu_recycler_view)
        val legal = (0 until entries.childCount).map { entries.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.menu_item_title_view).text == "Legal" }
        legal.performClick()
        val page = shadowOf(main).nextStartedActivity
        val opened = RuntimeEnvironment.getApplication().packageManager.resolveActivity(page, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(MenuOptionActivity::class.java.name, opened?.activityInfo?.name)
        val settings = Robolectric.buildActivity(MenuOptionActivity::class.java, page).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.supportFragmentManager.findFragmentById(R.id.activity_settings) is LegalOptionFragment)
    }
}
