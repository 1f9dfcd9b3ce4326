package com.symerex.client.connect.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.presenters.DraweeCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import search.TextSearchFragment

/** The remote's SEARCH key on the TV, signed in at the stand-in backend: a typed query finds the on-demand titles by name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvSearchTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun aTypedQueryShowsTheTitlesItNamesAndOneOpensInline() {
        app.backend.onDemand.addTitle("vod-1", "Quarry Light", "Stone at dusk.", 5400, "movies")
        app.backend.onDemand.addTitle("vod-2", "Harbour", "Boats at dawn.", 6000, "movies")
        app.backend.onDemand.addTitle("vod-3", "The Quarry", "A deep pit.", 4800, "movies")
        // On a Fire TV (the tests' device) SEARCH opens the text search screen.
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { tv.get().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_SEARCH)) }
        app.awaitFrames { (navigator.currentFragment as? TextSearchFragment)?.isResumed == true }
        val screen = navigator.currentFragment as TextSearchFragment

        // A query typed in the panel's field and submitted shows the two titles that it names, and is logged.
        submit(screen, "quarry")
        var cards = emptyList<DraweeCardView>()
        app.awaitFrames {
            cards = viewsIn<DraweeCardView>(screen.requireView())
            cards.size == 2
        }
        assertEquals(listOf("Quarry Light", "The Quarry"), cards.map { it.getTitleText().toString() })
        assertTrue(ShadowLog.getLogsForTag("Event").any { it.msg.startsWith("Searched for Content: ") && it.msg.contains("quarry") })
        // The result chosen (no app's media) opens inline in its row: its title, description and play action.
        cards[1].performClick()
        val texts = { viewsIn<TextView>(screen.requireView()).map { it.text.toString() } }
        app.awaitFrames { "Play" in texts() }
        assertTrue(texts().toString(), "The Quarry" in texts() && "A deep pit." in texts())

        // A query that names nothing shows the message, and no result.
        submit(screen, "zebra")
        val message = screen.noResultsView!!
        app.awaitFrames { message.visibility == View.VISIBLE }
        assertEquals("No results for \"zebra\"", message.text.toString())
        assertEquals(0, viewsIn<DraweeCardView>(screen.requireView()).size)
    }

    /** Types [query] in the search panel's field and submits it from the keyboard. */
    private fun submit(screen: TextSearchFragment, query: String) {
        val field = screen.requireView().findViewById<EditText>(androidx.leanback.R.id.lb_search_text_editor)
        field.setText(query)
        app.awaitFrames { true }
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private inline fun <reified T : View> viewsIn(view: View): List<T> = allViews(view).filterIsInstance<T>()

    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
}
