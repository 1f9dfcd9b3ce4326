package com.symerex.client.connect.tv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recording.ui.ManageRecordingsFragment2
import app.tv.rows.TitledRowItem
import com.symerex.client.backend.StandInRecordings.Recording
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV app's DVR page from its main menu, signed in at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvRecordingsTest {
    @get:Rule
    val app = SignedInApp()

    /** The DVR entry opens the recordings page, whose Recorded tab lists the profile's recorded titles by row. */
    @Test
    fun dvrEntryListsTheProfilesRecordings() {
        // An account with DVR storage (10 hours): its recordings page opens.
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "completed"),
            Recording("r-2", "pr-2", "Night Train", null, "completed"),
            Recording("r-3", "pr-3", "Tide Tables", null, "scheduled"))
        // Another profile's recording is not the signed-in profile's.
        app.backend.recordings.add(SignedInApp.USER, "p-2", Recording("r-9", "pr-9", "Coastal Kitchen", null, "completed"))
        val tv = app.startTvMainScreen()

        val navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "dvr")
        app.awaitFrames { (navigator.currentFragment as? ManageRecordingsFragment2)?.isResumed == true }
        val page = navigator.currentFragment as ManageRecordingsFragment2

        // Below the tab row, the Recorded tab's rows: the recorded movies, drawn as cards.
        awaitRows(page, mapOf("Movies" to listOf("Harbour Lights", "Night Train")))
        app.awaitFrames { texts(page.requireView()).containsAll(listOf("Harbour Lights", "Night Train")) }

        // The Scheduled tab (the tab row's second) lists the scheduled one, as the viewer moves to it.
        val scheduledTab = page.requireView().findViewById<TextView>(R.id.active_tab)
        assertEquals("Scheduled", scheduledTab.text.toString())
        assertTrue(scheduledTab.requestFocus())
        awaitRows(page, mapOf("Movies" to listOf("Tide Tables")))
    }

    /** Waits until the page's rows below its tab row are [expected]: each row's title and its titles. */
    private fun awaitRows(page: ManageRecordingsFragment2, expected: Map<String, List<String>>) {
        var rows = emptyMap<String, List<String>>()
        try {
            app.awaitFrames {
                rows = (1 until page.rowsAdapter.size()).map { page.rowsAdapter.get(it) as TitledRowItem }.associate { row ->
                    row.headerItem.name to (0 until row.adapter.size()).map { (row.adapter.get(it) as ContentData).getDisplayTitle() }
                }
                rows == expected
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("rows: $rows", e)
        }
    }

    /** The texts the view shows, its own and its descendants'. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
