/*
 * Each test seeds the featured screen at app.backend, starts the main screen, finds a card in the
 * home tab's laid-out list by its text and clicks it, then builds the activity that the click
 * started from the intent that awaitStarted returns and waits for that screen to load. homeList
 * waits for the FeaturedFragment to load, then measures and lays out its RecyclerView so its rows
 * have child views. cards and texts walk that view tree to find the card. tearDown destroys the
 * main screen that homeList started, and each test destroys the screen it opened.
 */
package com.symerex.client.connect.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.service.FeaturedServiceActivity
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Opening a card of the home tab: a movie's card opens its details screen, which loads the movie;
 * a network's card opens the network's page, which loads the network's sections.
 */
@RunWith(RobolectricTestRunner::class)
class ContentDetailsTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        // With first and next page lengths of 2, the featured screen's carousels load two at a
        // time. The one carousel seeded here, plus the networks carousel that one test adds, fit
        // in the first page.
        app.backend.setClientConfig(
            """{"featured_screen_first_page_length": 2, "featured_screen_next_page_length": 2,
               "default_locale_language": "en", "pcd_screen_configuration": {"featured": {}}}"""
        )
        app.backend.screens.addCarousel("Featured", "Top picks", "poster", "Night Train", "Harbour")
        // This is the movie the details test expects the movie screen to load. Its title and
        // description are the texts asserted later.
        app.backend.onDemand.addTitle("Top picks/Night Train", "Night Train", "A sleeper south through the storm.", 5400)
    }

    @After
    fun tearDown() {
        // mainScreen is null when a test never started the main screen, so the ?. calls skip the
        // teardown. Otherwise it goes through pause, stop and destroy in lifecycle order.
        app.mainScreen?.pause()?.stop()?.destroy()
    }

    @Test
    fun aMovieCardOpensTheMoviesDetails() {
        // card returns the first row item whose texts include "Night Train". The !! fails the test
        // if no laid-out card shows it.
        card(homeList(), "Night Train")!!.performClick()

        // The card's module path opens the movie's screen, which shows the movie the backend holds.
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, app.awaitStarted(MovieDetailsActivity::class.java.name)).setup()
        val screen = details.get()
        // The details screen loads its movie after setup, so await polls until movie is set before
        // the view texts are read.
        app.await { screen.movie != null }
        assertEquals("Night Train", screen.findViewById<TextView>(R.id.movie_title).text.toString())
        assertEquals("A sleeper south through the storm.", screen.findViewById<TextView>(R.id.movie_description).text.toString())
        // tearDown handles only the main screen, so the details screen is torn down here.
        details.pause().stop().destroy()
    }

    @Test
    fun aNetworkCardOpensTheNetworksPage() {
        // Harbour TV gets two network carousels and Northlight one, so the assertion below can
        // tell the network's own sections apart from another network's.
        app.backend.screens.addNetworksCarousel("Featured", "Networks", "poster", "Harbour TV", "Northlight")
        app.backend.screens.addNetworkCarousel("Harbour TV", "Featured", "Harbour dramas", "poster", "Tidewater")
        app.backend.screens.addNetworkCarousel("Northlight", "Featured", "Northern skies", "poster", "Aurora")
        app.backend.screens.addNetworkCarousel("Harbour TV", "Featured", "Harbour nights", "poster", "Lanterns")
        card(homeList(), "Harbour TV")!!.performClick()

        // The card's module path opens the network's page, which loads the network's sections only.
        val page = Robolectric.buildActivity(FeaturedServiceActivity::class.java, app.awaitStarted(FeaturedServiceActivity::class.java.name)).setup()
        var network: FeaturedNetworkFragment? = null
        app.await {
            // network is reassigned inside the await lambda, so the loaded fragment is still held
            // for the assertion after the wait.
            network = page.get().supportFragmentManager.fragments.filterIsInstance<FeaturedNetworkFragment>().firstOrNull()
            network?.isLoaded == true
        }
        // Only Harbour TV's two sections are expected, in the order they were added. Northlight's
        // "Northern skies" must be absent.
        assertEquals(listOf("Harbour dramas", "Harbour nights"), network!!.sections.map { (it as PcdSection).title })
        page.pause().stop().destroy()
    }

    @Test
    fun aButtonTileOpensItsList() {
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-sport", "Sport", 7, "linear")
        app.backend.guide.addProgram("ch-sport", "p-1", "Cup Final", now - 600, now + 1200)
        // The button's path is a search query for programs on ch-sport. The one program seeded
        // there is what the list should hold.
        app.backend.screens.addButtonCarousel("Featured", "Browse", "landscape_brief", "Sport now", "list/search.json?ref_types=program&channels=ch-sport")
        card(homeList(), "Sport now")!!.performClick()

        // The button's module path opens the list of its page, which loads the page's query.
        val list = Robolectric.buildActivity(ModuleChildActivity::class.java, app.awaitStarted(ModuleChildActivity::class.java.name)).setup().get()
        assertEquals("Sport now", list.title)
        // The list's items load after setup, so the test waits until some are present before
        // comparing them.
        app.await { list.items.isNotEmpty() }
        assertEquals(listOf("Cup Final"), list.items.map { (it as ContentData).displayTitle })
    }

    /** The home tab's list, once its sections are loaded, laid out on a phone's screen. */
    private fun homeList(): RecyclerView {
        val main = app.startMainScreen()
        var home: FeaturedFragment? = null
        app.await {
            home = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()
            home?.isLoaded == true
        }
        val list = home!!.recyclerView
        // Without an exact measure and layout the RecyclerView makes no child views, and cards
        // would find nothing. 1080 by 1920 is a phone-sized portrait screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The card that shows [title]: an item of a section's row (a list inside [list]). */
    private fun card(list: RecyclerView, title: String): View? = cards(list).firstOrNull { list !== it.parent && title in texts(it) }

    /**
     * This collects, depth first, every direct child of each RecyclerView in the tree. For a home
     * list holding one section row whose inner list has two cards, the result is [row, card1,
     * card2]. card then drops the row, because its parent is the home list, so a section title
     * never matches.
     */
    private fun cards(view: View): List<View> = (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { child -> (if (view is RecyclerView) listOf(child) else emptyList()) + cards(child) }
    } ?: emptyList()

    /**
     * Each TextView adds its text, and groups are walked child by child in order. Other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
