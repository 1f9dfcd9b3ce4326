/*
 * Checks on a television-configured Robolectric run that a series card on the Shows page opens
 * that series' details with its episodes. The rule's backend holds two series. The test opens the
 * Shows page and waits for the "Coastal Kitchen" card, found by walking the view tree, then clicks
 * it. It then waits for the details fragment's texts to include both episodes and checks their
 * order in the season rows.
 */
package com.symerex.client.connect.tv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.presenters.DraweeCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shows.DetailsSeriesEpisodeFragment
import shows.ShowsBrowseFragment

/** A series chosen on the TV's Shows page opens its details screen, which shows the series and its episodes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvSeriesDetailsTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.series.addSeries("series-1", "Coastal Kitchen", arrayOf("Oysters", "Mussels"))
        // A second series means the card must be matched by title, not by position.
        app.backend.series.addSeries("series-2", "Tide Tables", arrayOf("Spring Tide"))
    }

    @Test
    fun aSeriesOnTheShowsPageOpensItsEpisodes() {
        val tv = app.startTvMainScreen()
        app.chooseTvMenuEntry(tv, "shows")
        val navigator = tv.get().controller.fragmentNavigator
        var card: DraweeCardView? = null
        // The found card is kept in an outer var because the wait's block only returns a Boolean.
        app.awaitFrames {
            val page = navigator.currentFragment as? ShowsBrowseFragment
            card = page?.view?.let { cardsIn(it) }?.firstOrNull { it.getTitleText().toString() == "Coastal Kitchen" }
            card != null
        }
        card!!.performClick()

        // The card opens the series' details, which loads the series and the episodes of its season.
        var texts = emptyList<String>()
        var details: DetailsSeriesEpisodeFragment? = null
        // A failed wait is rethrown as an AssertionError that names the current fragment and the
        // texts seen, so a failure shows where it stopped.
        try {
            app.awaitFrames {
                details = navigator.currentFragment as? DetailsSeriesEpisodeFragment
                texts = details?.view?.let { textsIn(it) } ?: emptyList()
                "Oysters" in texts && "Mussels" in texts
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("the details screen shows no episodes: ${navigator.currentFragment} $texts", e)
        }
        assertTrue(texts.toString(), "Coastal Kitchen" in texts)
        // A title can appear in several views. distinct keeps first occurrences in tree order, so
        // ["Mussels", "Oysters", "Mussels"] becomes ["Mussels", "Oysters"].
        assertEquals(listOf("Mussels", "Oysters"), texts.filter { it == "Oysters" || it == "Mussels" }.distinct())
        // They are the season's episodes (its playable and upcoming rows), newest first.
        val seasonRows = listOfNotNull(details!!.topRow, details!!.episodeRow)
        assertEquals(listOf("Mussels", "Oysters"), seasonRows.flatMap { row -> (0 until row.adapter.size()).map { (row.adapter.get(it) as ContentData).title } })
    }

    /**
     * Depth-first and in child order; the views inside a card are not searched.
     */
    private fun cardsIn(view: View): List<DraweeCardView> = when (view) {
        is DraweeCardView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cardsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textsIn(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
