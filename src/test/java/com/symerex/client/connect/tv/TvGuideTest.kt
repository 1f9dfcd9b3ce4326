package com.symerex.client.connect.tv

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.leanback.widget.ItemBridgeAdapter
import android.widget.TextView
import app.tv.mainnav.MainNavFragment
import app.tv.mainnav.MainNavRow
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import guide.GuideRowPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The TV app from its launcher at the stand-in backend: signing in on the TV (after a refused password), then its guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvGuideTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun signInOnTheTvThenTheGuideFromTheMenuListsTheLineup() {
        val guide = app.backend.guide
        guide.addChannel("national", "ch-news", "News 24", 12, "linear")
        guide.addChannel("national", "ch-one", "One", 2, "linear")
        guide.addChannel("national", "ch-sport", "Sport", 7, "linear")

        // A wrong password shows the sign-in error, whose OK opens the sign-in screen again; the right one signs in.
        val tv = app.openTvMainScreen()
        app.signInOnTv(tv, "wrong-pass")
        val refused = RuntimeEnvironment.getApplication().getString(R.string.sign_in_refused)
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == refused }
        assertEquals(LoginStatus.LoggedOut, AppManager.getLoginController().loginStatus)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.signInOnTv(tv, SignedInApp.PASSWORD)
        app.await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn }
        assertEquals("p-1", AppManager.profileManager.activeProfileId)

        // The main navigation shows its menu.
        val navigator = tv.get().controller.fragmentNavigator
        val mainNav = navigator.currentFragment as MainNavFragment
        assertTrue(mainNav.isResumed)
        app.awaitFrames { (mainNav.rowsAdapter?.get(1) as? MainNavRow)?.items?.size == 6 }
        // The viewer moves down from the ad row to the menu row, which lists the menu's entries.
        mainNav.rowsFragment!!.setSelectedPosition(1, false)
        val menu = mainNav.focusHelper!!
        app.awaitFrames { (menu.viewHolder?.container?.childCount ?: 0) > 0 }
        val entries = menu.viewHolder!!.container.let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
        assertEquals(listOf("home", "guide", "shows", "movies", "dvr", "settings"), entries.map { it.tag })
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "DVR", "Settings"), entries.map { it.text.toString() })

        // Choosing the guide opens the live guide, which lists the lineup in channel order.
        entries[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val live = navigator.currentFragment as LiveCatchupFragment
        app.awaitFrames { live.isResumed && live.guideFragment.rowsAdapter.size() == 3 }
        val rows = (0 until 3).map { live.guideFragment.rowsAdapter.get(it) as GuideRowPresenter.GuideRow }
        assertEquals(listOf("One", "Sport", "News 24"), rows.map { it.channel.displayTitle })
    }

    /** A channel made a favourite on the guide (its item's icon) is kept for the profile, and the guide's favourites filter lists it alone. */
    @Test
    fun aFavouriteChannelIsKeptAndListedByTheFavouritesFilter() {
        app.assumeRecordingStore()
        app.backend.guide.addChannel("national", "ch-one", "One", 2, "linear")
        app.backend.guide.addChannel("national", "ch-sport", "Sport", 7, "linear")
        val tv = app.startTvMainScreen()
        val navigator = tv.get().controller.fragmentNavigator
        app.chooseTvMenuEntry(tv, "guide")
        app.awaitFrames { (navigator.currentFragment as? LiveCatchupFragment)?.let { it.isResumed && it.guideFragment.rowsAdapter.size() == 2 } == true }
        val live = navigator.currentFragment as LiveCatchupFragment

        // Sport's row: after the channel's tile, its item, whose icon makes it a favourite of the profile.
        val icon = {
            ((live.guideFragment.getRowViewHolder(1) as? GuideRowPresenter.ViewHolder)?.gridView?.findViewHolderForAdapterPosition(1) as? ItemBridgeAdapter.ViewHolder)
                ?.viewHolder?.view?.findViewById<ImageView>(R.id.epg_channel_favorite_icon)
        }
        app.awaitFrames { icon()?.visibility == View.VISIBLE }
        icon()!!.performClick()
        assertEquals(setOf("ch-sport"), AppManager.appDependencies.getFavoritesManager().getFavoriteChannelIds())

        // The screen's filter panel, shown as the screen takes the focus: its button turns the favourites filter on.
        assertTrue(live.requireView().requestFocus())
        live.overlayButton.performClick()
        app.awaitFrames { live.guideFragment.rowsAdapter.size() == 1 }
        assertEquals("Sport", (live.guideFragment.rowsAdapter.get(0) as GuideRowPresenter.GuideRow).channel.displayTitle)
    }
}
