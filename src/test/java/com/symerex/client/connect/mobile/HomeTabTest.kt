package com.symerex.client.connect.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab, after signing in: the featured screen's sections that the backend holds. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        // Two carousels a page; the "Featured" screen's carousels come on two pages.
        app.backend.setClientConfig(
            """{"featured_screen_first_page_length": 2, "featured_screen_next_page_length": 2,
               "default_locale_language": "en", "pcd_screen_configuration": {"featured": {}}}"""
        )
        app.backend.screens.addCarousel("Featured", "Top picks", "poster", "Night Train", "Harbour")
        app.backend.screens.addCarousel("Featured", "New this week", "default", "Glasshouse")
        app.backend.screens.addCarousel("Featured", "Spotlight", "hero", "Far North")
        app.backend.screens.addCarousel("Movies", "Classics", "poster", "Old Town")
    }

    @Test
    fun homeTabShowsTheFeaturedSections() {
        val main = app.startMainScreen()
        var home: FeaturedFragment? = null
        app.await {
            home = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()
            home?.isLoaded == true
        }
        val sections = home!!.sections.map { it as PcdSection }
        assertEquals(listOf("Top picks", "New this week", "Spotlight"), sections.map { it.title })
        assertEquals(listOf("Night Train", "Harbour"), sections[0].items.map { (it as ContentData).title })

        // The list draws them: each section's title over a row of its items' titles.
        val list = home!!.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Top picks", "Night Train", "Harbour", "New this week", "Glasshouse", "Spotlight", "Far North"), texts(list))
    }

    @Test
    fun homeTabReloadsAfterFiveMinutesInTheBackground() {
        val main = app.startMainScreen()
        val home = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().first()
        app.await { home.isLoaded }
        // The backend's featured screen changes while the app is in the background for six minutes.
        app.backend.screens.clearScreen("Featured")
        app.backend.screens.addCarousel("Featured", "Tonight", "poster", "Moonrise")
        app.mainScreen!!.pause().stop()
        MainActivity::class.java.getDeclaredField("pausedAt").apply { isAccessible = true }.setLong(main, System.currentTimeMillis() - 360_000)
        app.mainScreen!!.restart().resume()
        app.await { home.isLoaded && home.sections.map { (it as PcdSection).title } == listOf("Tonight") }
    }

    /** The texts the view shows, its own and its descendants', in order. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
