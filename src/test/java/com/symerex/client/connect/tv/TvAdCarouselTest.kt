package com.symerex.client.connect.tv

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.tv.mainnav.MainNavFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState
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

/** The TV app from its launcher at the stand-in backend: signed in, its main menu's ad carousel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvAdCarouselTest {
    private lateinit var app: SignedInApp

    private var tv: ActivityController<TvMainActivity>? = null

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

    @Test
    fun signedInTheMainMenuShowsTheBackendsAdsInOrder() {
        app.backend.setClientConfig("""{"use_pcd_screen_api": true, "enable_hpt": true}""")
        val host = "https://${app.backend.hostName}:${app.backend.port}"
        app.backend.screens.addAdCarousel("hpt", "tiles", host, "Summer Movies", "Live Football", "Kids Corner")

        Robolectric.buildActivity(TVAppLauncher::class.java).setup()
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, app.awaitStarted(TvMainActivity::class.java.name)).setup()
        this.tv = tv
        val login = Robolectric.buildActivity(LoginActivity::class.java, app.awaitStarted(LoginActivity::class.java.name))
        tv.pause()
        val form = login.setup().get()
        form.findViewById<EditText>(R.id.login_username).setText(SignedInApp.USER)
        form.findViewById<EditText>(R.id.login_password).setText(SignedInApp.PASSWORD)
        form.findViewById<View>(R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.pause().stop().destroy()
        tv.resume()
        app.await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn }

        // The main menu's first row is the ad carousel, holding the backend's ads whose images loaded.
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        awaitFrames { ((mainNav.rowsAdapter?.get(0) as? AdItemUiState)?.items?.size ?: 0) > 0 }
        val ads = (mainNav.rowsAdapter!!.get(0) as AdItemUiState).items
        assertEquals(listOf("Summer Movies", "Live Football", "Kids Corner"), ads.map { it.getTitleText() })
        assertEquals(ads, mainNav.adsPresenter!!.ads)
        // The carousel on screen pages through them.
        awaitFrames { mainNav.adsPresenter!!.viewHolder?.viewPager?.viewPager?.adapter?.itemCount == 3 }
        // Each ad's image came from the backend.
        assertTrue(app.backend.screens.servedImages().containsAll((0 until 3).map { "/images/tiles-cr-$it.png" }))
    }

    /** Waits as [SignedInApp.await] does, letting the screen draw its frames meanwhile. */
    private fun awaitFrames(done: () -> Boolean) = app.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        done()
    }
}
