package com.symerex.client.connect.mobile

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.R
import com.symerex.client.connect.mobile.details.ContentDetailsActivity
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/**
 * Opening a series' card of the home tab: the card opens the series' screen, which loads the
 * series and shows the episodes of its first season; picking season 2 on its season strip shows
 * season 2's episodes. An episode's tile plays the episode in the content screen's player. The
 * screen shows the series' recommendations that the backend holds.
 */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun setUp() {
        app.backend.setClientConfig(
            """{"featured_screen_first_page_length": 2, "featured_screen_next_page_length": 2,
               "default_locale_language": "en", "pcd_screen_configuration": {"featured": {}},
               "audio_language_label_mappings": [], "seek_thumbnail_quality": {"vod": "low"}}"""
        )
        app.backend.screens.addSeriesCarousel("Featured", "Top shows", "poster", "Harbour Lights", "Tidewater")
        app.backend.series.addSeries("Top shows/Harbour Lights", "Harbour Lights", arrayOf("Arrival", "Low Tide"), arrayOf("Return"))
    }

    @After
    fun tearDown() {
        app.mainScreen?.pause()?.stop()?.destroy()
    }

    @Test
    fun aSeriesCardOpensTheSeriesEpisodes() {
        // The card's module path opens the series' screen, which shows the first season's episodes.
        val details = openSeries()
        val screen = details.get()
        assertEquals("Harbour Lights", screen.findViewById<TextView>(R.id.series_title).text.toString())
        val episodes = layOut(screen.findViewById(R.id.series_episodes))
        assertEquals(listOf("Low Tide", "Arrival"), cards(episodes).map { it.findViewById<TextView>(R.id.episode_title).text.toString() })

        // The season strip lists the series' seasons; a tap on season 2 shows its episodes.
        val seasons = layOut(screen.findViewById(R.id.series_seasons)).findViewById<RecyclerView>(R.id.season_list)
        tap(seasons, cards(seasons).first { texts(it).single().endsWith(" 2") })
        app.await { cards(layOut(episodes)).map { it.findViewById<TextView>(R.id.episode_title).text.toString() } == listOf("Return") }
        details.pause().stop().destroy()
    }

    @Test
    fun theSeriesScreenShowsTheBackendsRecommendations() {
        app.backend.onDemand.addSeries("Tidewater", "Tidewater")
        app.backend.onDemand.addRelated("Top shows/Harbour Lights", "Tidewater")
        val details = openSeries()
        app.await { details.get().related.isNotEmpty() }
        assertEquals(listOf("You may also like", "Tidewater"), texts(layOut(details.get().findViewById(R.id.series_related))))
        details.pause().stop().destroy()
    }

    @Test
    fun anEpisodeTilePlaysItsStreamAtTheBackend() {
        app.backend.streams.addMedia("Top shows/Harbour Lights/S1E2")
        app.backend.onDemand.addSku("Top shows/Harbour Lights/S1E2", "sku-vod")
        AudioDecoders.install()
        val details = openSeries()
        cards(layOut(details.get().findViewById(R.id.series_episodes))).first { "Low Tide" in texts(it) }.performClick()

        // The playback flow asks the title's screen to play it, which hands it to the content screen's player.
        Robolectric.buildActivity(MovieDetailsActivity::class.java, app.awaitStarted(MovieDetailsActivity::class.java.name)).create()
        val screen = Robolectric.buildActivity(ContentDetailsActivity::class.java, app.awaitStarted(ContentDetailsActivity::class.java.name)).setup()
        val player = screen.get().supportFragmentManager.fragments.filterIsInstance<MobilePlaybackFragment>().single()
        app.await { app.backend.streams.playing(SignedInApp.USER) == 1 && player.player != null }
        app.awaitFrames { app.backend.streams.served().any { it.startsWith("/stream/main/Top%20shows%2FHarbour%20Lights%2FS1E2") } }
        val events = { ShadowLog.getLogsForTag("Event").map { it.msg } }
        app.awaitFrames { events().any { it.startsWith("Playback Started: ") } }
        assertTrue(events().single { it.startsWith("Playback Started: ") }.contains(""""content_id":"Top shows/Harbour Lights/S1E2""""))
        val session = player.player!!
        screen.pause().stop().destroy()
        session.stopPlayback()
        details.pause().stop().destroy()
    }

    /** Signs in and opens the series' screen from its card on the home tab. */
    private fun openSeries(): ActivityController<SeriesEpisodeDetailsActivity> {
        val main = app.startMainScreen()
        var home: FeaturedFragment? = null
        app.await {
            home = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()
            home?.isLoaded == true
        }
        val homeList = layOut(home!!.recyclerView)
        cards(homeList).first { homeList !== it.parent && "Harbour Lights" in texts(it) }.performClick()
        val details = Robolectric.buildActivity(SeriesEpisodeDetailsActivity::class.java, app.awaitStarted(SeriesEpisodeDetailsActivity::class.java.name)).setup()
        app.await { details.get().series != null && details.get().episodes.isNotEmpty() }
        return details
    }

    /** [list] laid out on a phone's screen. */
    private fun layOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** A finger's tap on [item] of [list]. */
    private fun tap(list: RecyclerView, item: View) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, (item.left + item.right) / 2f, (item.top + item.bottom) / 2f, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The items of the lists inside [view] (a list's items, and those of the lists they hold). */
    private fun cards(view: View): List<View> = (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { child -> (if (view is RecyclerView) listOf(child) else emptyList()) + cards(child) }
    } ?: emptyList()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
