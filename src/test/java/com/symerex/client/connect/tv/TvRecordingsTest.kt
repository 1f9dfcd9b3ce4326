package com.symerex.client.connect.tv

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import app.recording.details.MovieDetailsFragment
import app.recording.ui.ManageRecordingsFragment2
import app.tv.rows.ContentRowItem
import app.tv.rows.TitledRowItem
import com.symerex.client.backend.StandInRecordings.Recording
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.SignedInApp
import movies.ActionSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import startup.TVAppLauncher

/** The TV app's DVR page from its main menu, signed in at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvRecordingsTest {
    @get:Rule
    val app = SignedInApp()

    /** The DVR entry opens the recordings page, whose Recorded tab lists the profile's recorded titles by row. */
    @Test
    fun dvrEntryListsTheProfilesRecordings() {
        val page = openDvrPage()

        // Below the tab row, the Recorded tab's rows: the recorded movies, drawn as cards.
        awaitRows(page, mapOf("Movies" to listOf("Harbour Lights", "Night Train")))
        app.awaitFrames { texts(page.requireView()).containsAll(listOf("Harbour Lights", "Night Train")) }

        // The Scheduled tab (the tab row's second) lists the scheduled one, as the viewer moves to it.
        openScheduledTab(page)
    }

    /** Choosing a scheduled movie on the Scheduled tab opens its details, whose cancel action cancels it at the backend. */
    @Test
    fun cancellingAScheduledMovieFromItsDetails() {
        val page = openDvrPage()
        openScheduledTab(page)

        // The scheduled movie's card opens its details over the page: its title and its cancel action.
        val card = {
            ((page.browseFragment.getRowViewHolder(1) as? ListRowPresenter.ViewHolder)?.gridView
                ?.findViewHolderForAdapterPosition(0) as? ItemBridgeAdapter.ViewHolder)?.takeIf { (it.item as? ContentData)?.getDisplayTitle() == "Tide Tables" }
        }
        app.awaitFrames { card() != null }
        card()!!.viewHolder.view.performClick()
        app.awaitFrames { (navigator.currentFragment as? MovieDetailsFragment)?.isResumed == true }
        val details = navigator.currentFragment as MovieDetailsFragment
        assertEquals("Movie Recording Actions/Scheduled", details.screenName)
        assertEquals("Tide Tables", details.requireView().findViewById<TextView>(R.id.recording_options_title).text.toString())
        assertEquals(View.GONE, details.requireView().findViewById<View>(R.id.recording_options_delete_button).visibility)

        // Its cancel action: the backend no longer holds it, and the page's Scheduled tab drops it.
        details.requireView().findViewById<View>(R.id.recording_options_cancel_button).performClick()
        app.awaitFrames { app.backend.recordings.of(SignedInApp.USER, "p-1").none { it.id == "r-3" } }
        assertEquals(listOf("r-1", "r-2"), app.backend.recordings.of(SignedInApp.USER, "p-1").map { it.id })
        awaitRows(page, emptyMap())
    }

    /** A recorded movie's details offer its delete, which, confirmed, deletes it at the backend. */
    @Test
    fun deletingARecordedMovieFromItsDetails() {
        val page = openDvrPage()
        awaitRows(page, mapOf("Movies" to listOf("Harbour Lights", "Night Train")))

        // The recorded movie's card opens its details: its delete action, no cancel.
        val card = {
            ((page.browseFragment.getRowViewHolder(1) as? ListRowPresenter.ViewHolder)?.gridView
                ?.findViewHolderForAdapterPosition(1) as? ItemBridgeAdapter.ViewHolder)?.takeIf { (it.item as? ContentData)?.getDisplayTitle() == "Night Train" }
        }
        app.awaitFrames { card() != null }
        card()!!.viewHolder.view.performClick()
        app.awaitFrames { (navigator.currentFragment as? MovieDetailsFragment)?.isResumed == true }
        val details = navigator.currentFragment as MovieDetailsFragment
        assertEquals("Night Train", details.requireView().findViewById<TextView>(R.id.recording_options_title).text.toString())
        assertEquals(View.GONE, details.requireView().findViewById<View>(R.id.recording_options_cancel_button).visibility)

        // Its delete asks first; confirmed, the backend no longer holds it, and the page drops it.
        details.requireView().findViewById<View>(R.id.recording_options_delete_button).performClick()
        app.awaitFrames { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(3, app.backend.recordings.of(SignedInApp.USER, "p-1").size)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.awaitFrames { app.backend.recordings.of(SignedInApp.USER, "p-1").none { it.id == "r-2" } }
        assertEquals(listOf("r-1", "r-3"), app.backend.recordings.of(SignedInApp.USER, "p-1").map { it.id })
        awaitRows(page, mapOf("Movies" to listOf("Harbour Lights")))
    }

    /** The page's meter shows the DVR time the account's recordings have used, which the store keeps. */
    @Test
    fun meterShowsTheMinutesUsed() {
        app.assumeRecordingStore()
        val page = openDvrPage()
        // Three completed recordings of an hour each, of the quota's 600 minutes.
        app.awaitFrames { page.view?.findViewById<TextView>(R.id.usage_text)?.text?.toString() == "180 used" }
        assertEquals("420", page.requireView().findViewById<TextView>(R.id.detail_text).text.toString())
    }

    /** With do-not-delete tagging on, a saved movie's row on the Saved tab opens its action sheet, whose action reloads the page from the backend. */
    @Test
    fun aSavedMoviesActionSheetReloadsThePage() {
        app.backend.setClientConfig("""{"dvr_enabled": true, "server_supports_recording_enhancements_apis": true, "enable_dnd_tagging": true}""")
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-4", "pr-4", "Still Water", null, "completed").apply { do_not_delete = true })
        val page = openDvrPage()
        // The Saved tab lists the saved movie, whose row opens its action sheet, titled with it.
        val savedTab = page.requireView().findViewById<View>(R.id.tagged_tab)
        app.awaitFrames { savedTab.isFocusable && savedTab.onFocusChangeListener != null }
        assertTrue(savedTab.requestFocus())
        val rows = { (1 until page.rowsAdapter.size()).filter { page.rowsAdapter.get(it) is ContentRowItem } }
        app.awaitFrames { rows().size == 1 && page.browseFragment.getRowViewHolder(rows()[0]) != null }
        page.browseFragment.getRowViewHolder(rows()[0]).view.performClick()
        app.awaitFrames { (navigator.currentFragment as? ActionSheet)?.isResumed == true }
        val sheet = navigator.currentFragment!!.requireView()
        assertEquals("Still Water", sheet.findViewById<TextView>(R.id.action_sheet_title).text.toString())

        // Meanwhile another movie was saved; the sheet's action closes it and the page loads the backend's saved movies again.
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-5", "pr-5", "Deep Water", null, "completed").apply { do_not_delete = true })
        sheet.findViewById<View>(R.id.action_sheet_action).performClick()
        app.awaitFrames { navigator.currentFragment === page && page.viewModel.savedState.value?.movies?.size == 2 }
    }

    /** A link to the recordings (the app's scheme, on a TV) opens the TV app, whose main screen shows the recordings page once signed in. */
    @Test
    fun recordingsLinkOpensTheRecordingsPage() {
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1", Recording("r-1", "pr-1", "Harbour Lights", null, "completed"))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("symerex://app/recordings")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(TVAppLauncher::class.java.name, app.opens(link))

        val tv = app.startTvMainScreen(link)
        navigator = tv.get().controller.fragmentNavigator
        val page = { (navigator.currentFragment as? ManageRecordingsFragment2)?.takeIf { it.isResumed } }
        app.awaitFrames { page() != null }
        awaitRows(page()!!, mapOf("Movies" to listOf("Harbour Lights")))
    }

    private lateinit var navigator: UiFragmentNavigator

    /** Starts the TV app at an account with DVR storage and recordings of two profiles, and opens its DVR page. */
    private fun openDvrPage(): ManageRecordingsFragment2 {
        // An account with DVR storage (10 hours): its recordings page opens.
        app.backend.recordings.setQuota(SignedInApp.USER, 600)
        app.backend.recordings.add(SignedInApp.USER, "p-1",
            Recording("r-1", "pr-1", "Harbour Lights", null, "completed"),
            Recording("r-2", "pr-2", "Night Train", null, "completed"),
            Recording("r-3", "pr-3", "Tide Tables", null, "scheduled"))
        // Another profile's recording is not the signed-in profile's.
        app.backend.recordings.add(SignedInApp.USER, "p-2", Recording("r-9", "pr-9", "Coastal Kitchen", null, "completed"))
        val tv = app.startTvMainScreen()

        navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "dvr")
        app.awaitFrames { (navigator.currentFragment as? ManageRecordingsFragment2)?.isResumed == true }
        return navigator.currentFragment as ManageRecordingsFragment2
    }

    /** Moves to the page's Scheduled tab (the tab row's second), which lists the scheduled movie. */
    private fun openScheduledTab(page: ManageRecordingsFragment2) {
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
