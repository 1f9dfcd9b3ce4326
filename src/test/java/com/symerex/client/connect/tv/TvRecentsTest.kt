package com.symerex.client.connect.tv

import androidx.leanback.widget.ListRow
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInRecents
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV main menu's recently watched row, from the profile's recents at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvRecentsTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun afterSignInTheMainMenuShowsTheProfilesRecentsNewestFirst() {
        // On-demand titles are offered, and shown to an account that hasn't bought them.
        app.backend.setClientConfig("""{"vod_enabled": true, "show_unsubscribed_content": true}""")
        app.backend.onDemand.addTitle("vod-walk", "The Long Walk", "", 5400, "movies")
        app.backend.onDemand.addTitle("vod-sea", "Open Sea", "", 6000, "movies")
        val now = System.currentTimeMillis() / 1000
        app.backend.recents.add(
            SignedInApp.USER, "p-1",
            StandInRecents.Recent("vod", "vod-walk", 600, 5400, false, now - 7200),
            StandInRecents.Recent("vod", "vod-sea", 1200, 6000, false, now - 600),
        )

        val tv = app.startTvMainScreen()

        // The main menu gets a recently watched row below its menu row, with the titles watched, newest first.
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        try {
            app.awaitFrames { recentsRow(mainNav) != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("no recents row; recents asked for ${app.backend.recents.fetches()} times, " +
                "repository ${AppManager.appDependencies.prefsModelProxy().delegate.javaClass.simpleName}", e)
        }
        val row = recentsRow(mainNav)!!
        assertEquals(2, mainNav.rowsAdapter!!.indexOf(row))
        val titles = (0 until row.adapter.size()).map { (row.adapter.get(it) as ContentData).title }
        assertEquals(listOf("Open Sea", "The Long Walk"), titles)
        assertTrue(app.backend.recents.fetches() > 0)
    }

    /** The main menu's recently watched row, when it shows one. */
    private fun recentsRow(mainNav: MainNavFragment): ListRow? {
        val rows = mainNav.rowsAdapter ?: return null
        return (0 until rows.size()).map { rows.get(it) }
            .filterIsInstance<ListRow>().firstOrNull { it.contentDescription == "Recently Watched" }
    }
}
