/*
 * The test seeds Featured, Movies and Shows screens at the backend. For each tab it starts the
 * main screen, selects the tab by position and waits for the tab's fragment to load its sections.
 * sectionsOfTab is reified so it can pick the fragment of type T from the main screen's fragments.
 * T must extend FeaturedFragment, which supplies isLoaded and sections.
 */
package com.symerex.client.connect.mobile

import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.mobile.movies.MoviesFragment
import com.symerex.client.connect.mobile.shows.ShowsFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Movies and Shows tabs, signed in: the sections of the backend's "Movies" and "Shows" screens. */
@RunWith(RobolectricTestRunner::class)
class MoviesShowsTabTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.setClientConfig(
            """{"default_locale_language": "en", "pcd_screen_configuration": {"movies": {}, "shows": {}}}"""
        )
        // Glasshouse, in the Featured carousel, must appear in neither tab. This shows that each
        // tab reads only its own screen.
        app.backend.screens.addCarousel("Featured", "Top picks", "poster", "Glasshouse")
        app.backend.screens.addCarousel("Movies", "New releases", "poster", "Night Train", "Harbour")
        app.backend.screens.addCarousel("Movies", "Classics", "default", "Old Town")
        // The Shows screen's carousel is seeded as a series carousel.
        app.backend.screens.addSeriesCarousel("Shows", "Drama", "poster", "Coastal Kitchen", "Tide Tables")
    }

    @Test
    fun moviesTabListsTheMovies() {
        // The Movies tab is at position 3. Its two carousels come back in the order they were
        // added, each with its items in order.
        val sections = sectionsOfTab<MoviesFragment>(3)
        assertEquals(listOf("New releases", "Classics"), sections.map { it.title })
        assertEquals(listOf("Night Train", "Harbour"), sections[0].items.map { (it as ContentData).title })
        assertEquals(listOf("Old Town"), sections[1].items.map { (it as ContentData).title })
    }

    @Test
    fun showsTabListsTheShows() {
        // The Shows tab is at position 2.
        val sections = sectionsOfTab<ShowsFragment>(2)
        assertEquals(listOf("Drama"), sections.map { it.title })
        assertEquals(listOf("Coastal Kitchen", "Tide Tables"), sections[0].items.map { (it as ContentData).title })
    }

    /** Selects the main screen's tab at [position] and gives the sections its page loaded. */
    private inline fun <reified T : FeaturedFragment> sectionsOfTab(position: Int): List<PcdSection> {
        val main = app.startMainScreen()
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(position)!!.select()
        var tab: T? = null
        // The tab's fragment loads after selection. await polls the fragment manager until a
        // fragment of type T exists and reports loaded, and tab keeps it for the return.
        app.await {
            tab = main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
            tab?.isLoaded == true
        }
        // Each section is cast to PcdSection. A section of any other type fails the cast, and with
        // it the test.
        return tab!!.sections.map { it as PcdSection }
    }
}
