package com.symerex.client.connect.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import app.browse.ContentGridFragment
import app.movies.MoviesFragment2
import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.presenters.DraweeCardView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import shows.ShowsBrowseFragment

/** The TV app's Movies and Shows pages from its main menu at the stand-in backend: the catalogue's movies and shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvMoviesShowsTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        val catalogue = app.backend.onDemand
        // The last argument is the category: the Movies test expects only the two "movies" titles
        // (vod-1, vod-3, in the order added), not the "lifestyle" one.
        catalogue.addTitle("vod-1", "Night Train", "A sleeper south.", 5400, "movies")
        catalogue.addTitle("vod-2", "Cooking Basics", "Knives and pans.", 1800, "lifestyle")
        catalogue.addTitle("vod-3", "Harbour", "Boats at dawn.", 6000, "movies")
        catalogue.addSeries("series-1", "Coastal Kitchen")
        catalogue.addSeries("series-2", "Tide Tables")
    }

    @Test
    fun moviesFromTheMenuShowTheCataloguesMovies() {
        val tv = app.startTvMainScreen()
        assertEquals("Movies", app.chooseTvMenuEntry(tv, "movies").text.toString())
        assertEquals(listOf("Night Train", "Harbour"), cardTitles<MoviesFragment2>(tv))
        // A short press of back returns to the menu.
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        app.awaitFrames { tv.get().controller.fragmentNavigator.currentFragment is MainNavFragment }
    }

    @Test
    fun showsFromTheMenuShowTheCataloguesShows() {
        val tv = app.startTvMainScreen()
        assertEquals("Shows", app.chooseTvMenuEntry(tv, "shows").text.toString())
        assertEquals(listOf("Coastal Kitchen", "Tide Tables"), cardTitles<ShowsBrowseFragment>(tv))
    }

    /** The titles on the cards that the page [T], which the menu opened, draws once its content is in. */
    private inline fun <reified T : ContentGridFragment> cardTitles(tv: ActivityController<TvMainActivity>): List<String> {
        val navigator = tv.get().controller.fragmentNavigator
        // An empty adapter would let the count below match at zero cards, so content must be in
        // first.
        app.awaitFrames { (navigator.currentFragment as? T)?.let { it.isResumed && it.adapter.size() > 0 } == true }
        val page = navigator.currentFragment as T
        var cards = emptyList<DraweeCardView>()
        // Cards are bound after the adapter fills, so the walk repeats each frame. With two items
        // it ends once two cards are in the tree, and cards keeps that last walk for the return.
        app.awaitFrames {
            cards = cardsIn(page.requireView())
            cards.size == page.adapter.size()
        }
        return cards.map { it.getTitleText().toString() }
    }

    /**
     * A card is taken whole without looking inside it, and groups add their children's cards in
     * child order, so titles come in layout order.
     */
    private fun cardsIn(view: View): List<DraweeCardView> = when (view) {
        is DraweeCardView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cardsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
