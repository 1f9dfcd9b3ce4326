package com.symerex.client.connect.tv

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import app.recording.ui.ManageRecordingsFragment2
import app.recording.ui.RecordOptionsFragment
import app.recording.ui.SeriesExtraTimeFragment
import app.tv.rows.TitledRowItem
import app.ui.recording.SeriesRecordingDetailsFragment
import com.symerex.client.backend.StandInRecordings.Recording
import com.symerex.client.backend.StandInRecordings.SeriesRecording
import app.tv.rows.ContentRowItem
import org.robolectric.android.controller.ActivityController
import com.symerex.client.connect.mobile.SignedInApp
import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV app's record key on a recorded episode's series: the series' record options, whose save records the series at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvSeriesRecordTest {
    @get:Rule
    val app = SignedInApp()

    /** A recorded series' details list its recorded episodes from the store, and their record button shows for the series recording. */
    @Test
    fun aRecordedSeriesDetailsListItsEpisodes() {
        app.assumeRecordingStore()
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-1", "pr-1", "Pilot", "s-1", "Coastal Patrol", "completed"))
        app.backend.recordings.addSeries(SignedInApp.USER, "p-1", SeriesRecording("sr-1", "s-1", "Coastal Patrol"))
        app.backend.onDemand.addSeries("s-1", "Coastal Patrol")
        val tv = app.startTvMainScreen()
        val details = openSeriesDetails(tv)

        app.awaitFrames { details.rowAdapter.size() == 1 }
        assertEquals("Pilot", (details.rowAdapter.get(0) as ContentRowItem).contentData.getDisplayTitle())
        assertEquals(View.VISIBLE, details.recordButton.visibility)
    }

    /** A recorded series' episode on its details opens the series' options, as recorded, whose save updates the series recording at the backend. */
    @Test
    fun aRecordedSeriesOptionsUpdateItsRecording() {
        app.assumeRecordingStore()
        app.backend.setClientConfig("""{"dvr_enabled": true}""")
        app.backend.guide.addChannel("national", "ch-1", "One", 2, "linear")
        app.backend.guide.addOffer("ch-1", "o-basic", "sku-basic")
        app.entitle("o-basic")
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-1", "pr-1", "Pilot", "s-1", "Coastal Patrol", "completed"))
        app.backend.recordings.addSeries(SignedInApp.USER, "p-1", SeriesRecording("sr-1", "s-1", "Coastal Patrol"))
        app.backend.onDemand.addSeries("s-1", "Coastal Patrol")
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        lookAtTheGuide(tv)
        val details = openSeriesDetails(tv)
        app.awaitFrames { details.rowFragment.getRowViewHolder(0) != null }

        // The episode's series is recorded on its channel: its row opens the series' options (action code 6).
        details.rowFragment.getRowViewHolder(0).view.performClick()
        app.awaitFrames { (navigator.currentFragment as? RecordOptionsFragment)?.isResumed == true }
        val options = navigator.currentFragment as RecordOptionsFragment
        app.awaitFrames { options.requireView().findViewById<View>(R.id.ppv_info_container).visibility == View.VISIBLE }
        pickHalfAnHourExtraTime(navigator, options)

        // Its save updates the series recording the backend holds, with that extra time.
        options.requireView().findViewById<View>(R.id.recording_button).performClick()
        app.awaitFrames { app.backend.recordings.seriesOf(SignedInApp.USER, "p-1").single().post_roll_duration == "1800" }
    }

    /** On the record [options], the extra time option offers the extra times: the viewer picks half an hour. */
    private fun pickHalfAnHourExtraTime(navigator: UiFragmentNavigator, options: RecordOptionsFragment) {
        val fragments = { navigator.fragmentManager!!.fragments }
        options.requireView().findViewById<View>(R.id.action_second_option_text).performClick()
        app.awaitFrames { fragments().any { it is SeriesExtraTimeFragment && it.isResumed } }
        val extraTime = fragments().filterIsInstance<SeriesExtraTimeFragment>().single()
        extraTime.requireView().findViewWithTag<View>(1800).performClick()
        extraTime.dismiss()
    }

    /** The viewer looks at [tv]'s guide first (which loads the channel lineup), and holds back to leave it. */
    private fun lookAtTheGuide(tv: ActivityController<TvMainActivity>) {
        val navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "guide")
        app.awaitFrames { (navigator.currentFragment as? LiveCatchupFragment)?.let { it.isResumed && it.guideFragment.rowsAdapter.size() == 1 } == true }
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        tv.get().dispatchKeyEvent(KeyEvent.changeTimeRepeat(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0L, 1, KeyEvent.FLAG_LONG_PRESS))
        tv.get().dispatchKeyEvent(KeyEvent.changeFlags(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_CANCELED_LONG_PRESS))
        app.awaitFrames { navigator.currentFragment is MainNavFragment }
    }

    /** Opens the DVR page from [tv]'s main menu, and there the Recorded tab's series card: the series' details. */
    private fun openSeriesDetails(tv: ActivityController<TvMainActivity>): SeriesRecordingDetailsFragment {
        val navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "dvr")
        app.awaitFrames { (navigator.currentFragment as? ManageRecordingsFragment2)?.isResumed == true }
        val page = navigator.currentFragment as ManageRecordingsFragment2
        val card = {
            (1 until page.rowsAdapter.size()).singleOrNull { (page.rowsAdapter.get(it) as TitledRowItem).headerItem.name == "Series" }?.let { row ->
                ((page.browseFragment.getRowViewHolder(row) as? ListRowPresenter.ViewHolder)?.gridView
                    ?.findViewHolderForAdapterPosition(0) as? ItemBridgeAdapter.ViewHolder)
            }
        }
        app.awaitFrames { card() != null }
        card()!!.viewHolder.view.performClick()
        app.awaitFrames { (navigator.currentFragment as? SeriesRecordingDetailsFragment)?.isResumed == true }
        return navigator.currentFragment as SeriesRecordingDetailsFragment
    }

    /** On the DVR page, a recorded episode's series details, titled with the series, take the record key, which opens the series' record options; saved with an extra time, they record the series. */
    @Test
    fun theRecordKeyRecordsARecordedEpisodesSeries() {
        // The series airs on one channel of the guide, in an offer the account holds; an account with DVR storage has its first episode recorded.
        val now = System.currentTimeMillis() / 1000
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addOffer("ch-one", "o-basic", "sku-basic")
        app.entitle("o-basic")
        app.backend.guide.addProgram("ch-one", "pr-2", "Low Tide", "s-1", "Coastal Patrol", now + 3600, now + 5400)
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-1", "pr-1", "Pilot", "s-1", "Coastal Patrol", "completed"))
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        lookAtTheGuide(tv)
        // The Recorded tab's Series row: its card opens the series' details. They name the series, not its recorded episode.
        assertEquals("Coastal Patrol recordings", openSeriesDetails(tv).titleView.text.toString())

        // The remote's record key there opens the series' record options, loaded for the series (its channels).
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_RECORD))
        tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_RECORD))
        app.awaitFrames { (navigator.currentFragment as? RecordOptionsFragment)?.isResumed == true }
        val options = navigator.currentFragment as RecordOptionsFragment
        app.awaitFrames { options.requireView().findViewById<View>(R.id.ppv_info_container).visibility == View.VISIBLE }

        // Its extra time option offers the extra times: the viewer picks half an hour.
        pickHalfAnHourExtraTime(navigator, options)

        // Its save records the series at the backend, on the channel the series airs on, with that extra time.
        options.requireView().findViewById<View>(R.id.recording_button).performClick()
        app.awaitFrames { app.backend.recordings.seriesOf(SignedInApp.USER, "p-1").isNotEmpty() }
        assertEquals(listOf(Triple("s-1", "ch-one", "1800")), app.backend.recordings.seriesOf(SignedInApp.USER, "p-1").map { Triple(it.series_id, it.channel_id, it.post_roll_duration) })
    }
}
