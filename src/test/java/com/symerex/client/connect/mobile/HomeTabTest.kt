package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.rest.data.Content
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab, after signing in: the featured screen's sections that the backend holds. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var app: SignedInApp

    @Before
    fun setUp() {
        app = SignedInApp()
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

    @After
    fun tearDown() {
        app.stop()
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
        assertEquals(listOf("Night Train", "Harbour"), sections[0].items.map { (it as Content).vod?.name })
    }
}
