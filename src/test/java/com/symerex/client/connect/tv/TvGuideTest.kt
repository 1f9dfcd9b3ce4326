package com.symerex.client.connect.tv

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.tv.mainnav.MainNavFragment
import app.tv.mainnav.MainNavRow
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import guide.GuideRowPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import startup.TVAppLauncher

/** The TV app from its launcher at the stand-in backend: signing in on the TV, then its guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvGuideTest {
    private lateinit var app: SignedInApp

    @Before
    fun setUp() {
        app = SignedInApp()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
    }

    @After
    fun tearDown() {
        try {
            tv?.pause()?.stop()?.destroy()
        } finally {
            app.stop()
            // Signed out again, as the next test's app (a new process) starts.
            AppManager.appDependencies.authController.clearTokens()
            AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
        }
    }

    private var tv: ActivityController<TvMainActivity>? = null

    @Test
    fun signInOnTheTvThenTheGuideFromTheMenuListsTheLineup() {
        val guide = app.backend.guide
        guide.addChannel("national", "ch-news", "News 24", 12, "linear")
        guide.addChannel("national", "ch-one", "One", 2, "linear")
        guide.addChannel("national", "ch-sport", "Sport", 7, "linear")

        Robolectric.buildActivity(TVAppLauncher::class.java).setup()
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, app.awaitStarted(TvMainActivity::class.java.name)).setup()
        this.tv = tv
        // Signed out, the controller asks for the credentials on the sign-in screen, which lies over
        // the main screen on a TV (translucent): the main screen pauses, but stays started.
        val login = Robolectric.buildActivity(LoginActivity::class.java, app.awaitStarted(LoginActivity::class.java.name))
        tv.pause()
        val form = login.setup().get()
        form.findViewById<EditText>(R.id.login_username).setText(SignedInApp.USER)
        form.findViewById<EditText>(R.id.login_password).setText(SignedInApp.PASSWORD)
        form.findViewById<View>(R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.isFinishing)
        login.pause().stop().destroy()
        tv.resume()
        app.await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn }
        assertEquals("p-1", AppManager.profileManager.activeProfileId)

        // The main navigation shows its menu.
        val navigator = tv.get().controller.fragmentNavigator
        val mainNav = navigator.currentFragment as MainNavFragment
        assertTrue(mainNav.isResumed)
        awaitFrames { (mainNav.rowsAdapter?.get(1) as? MainNavRow)?.items?.size == 6 }
        // The viewer moves down from the ad row to the menu row, which lists the menu's entries.
        mainNav.rowsFragment!!.setSelectedPosition(1, false)
        val menu = mainNav.focusHelper!!
        awaitFrames { (menu.viewHolder?.container?.childCount ?: 0) > 0 }
        val entries = menu.viewHolder!!.container.let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
        assertEquals(listOf("home", "guide", "shows", "movies", "dvr", "settings"), entries.map { it.tag })
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "DVR", "Settings"), entries.map { it.text.toString() })

        // Choosing the guide opens the live guide, which lists the lineup in channel order.
        entries[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val live = navigator.currentFragment as LiveCatchupFragment
        awaitFrames { live.isResumed && live.guideFragment.rowsAdapter.size() == 3 }
        val rows = (0 until 3).map { live.guideFragment.rowsAdapter.get(it) as GuideRowPresenter.GuideRow }
        assertEquals(listOf("One", "Sport", "News 24"), rows.map { it.channel.displayTitle })
    }

    /** Waits as [SignedInApp.await] does, letting the screen draw its frames meanwhile. */
    private fun awaitFrames(done: () -> Boolean) = app.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        done()
    }
}
