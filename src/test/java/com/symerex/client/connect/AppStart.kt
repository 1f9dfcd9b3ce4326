package com.symerex.client.connect

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.tv.mainnav.MainNavFragment
import com.symerex.client.backend.StandInRecents
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the phone app ([phone]) or the TV app ([tv]) from its launcher, as its host does, at the
 * stand-in backend with a small data set, and prints what the screen it reaches shows. Given
 * `-Dsignin.user` and `-Dsignin.password`, it enters them on the sign-in screen and prints the screen
 * that follows. A start, not a test: it asserts nothing, and surefire runs only the `*Test` classes.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule
    val app = SignedInApp()
    private val user: String? = System.getProperty("signin.user")
    private val password: String = System.getProperty("signin.password", "")

    /** The account that [SignedInApp] holds, three channels with a program on air, the home screen's sections. */
    @Before
    fun seed() {
        val now = System.currentTimeMillis() / 1000
        listOf("One", "Sport", "News 24").forEachIndexed { i, name ->
            app.backend.guide.addChannel("national", "ch-$i", name, i + 1L, "linear")
            app.backend.guide.addProgram("ch-$i", "p-$i", "$name Tonight", now - 1800, now + 1800)
        }
        app.backend.setClientConfig(
            """{"default_locale_language": "en", "pcd_screen_configuration": {"featured": {}}, "vod_enabled": true, "show_unsubscribed_content": true}"""
        )
        app.backend.screens.addCarousel("Featured", "Top picks", "poster", "Night Train", "Harbour")
        app.backend.screens.addCarousel("Featured", "New this week", "default", "Glasshouse")
        // A title the profile has watched part of (the TV menu's recently watched row).
        app.backend.onDemand.addTitle("vod-sea", "Open Sea", "", 6000, "movies")
        app.backend.recents.add(SignedInApp.USER, "p-1", StandInRecents.Recent("vod", "vod-sea", 1200, 6000, false, now - 600))
    }

    @Test
    fun phone() {
        val login = app.openSignIn()
        show(login.get())
        // An entry that the form refuses keeps it up, with its error alert.
        if (!app.submit(login, user ?: return, password)) return show(login.get())
        app.backToLauncher()
        app.await { signedIn() || ShadowDialog.getLatestDialog()?.isShowing == true }
        if (!signedIn()) return show(null)
        val main = Robolectric.buildActivity(MainActivity::class.java, app.awaitStarted(MainActivity::class.java.name)).setup().get()
        app.awaitFrames {
            val home = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()
            home?.isLoaded == true && home.recyclerView.childCount > 0
        }
        show(main)
    }

    @Test
    @Config(qualifiers = "television")
    fun tv() {
        val login = app.openTvSignIn()
        show(login.get())
        if (!app.submit(login, user ?: return, password)) return show(login.get())
        val tv = app.tvScreen!!.resume()
        runCatching { app.await { signedIn() || ShadowDialog.getLatestDialog()?.isShowing == true } }
        if (signedIn()) {
            app.tvMenu(tv)
            val rows = (tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment).rowsAdapter!!
            runCatching { app.awaitFrames { rows.size() > 2 } }
        }
        show(tv.get())
    }

    private fun signedIn() = AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn

    /** Prints the texts that [activity]'s views show, then those of the dialog that is up. */
    private fun show(activity: Activity?) {
        activity?.let { println("${it.javaClass.simpleName}:\n  " + texts(it.window.decorView).joinToString("\n  ")) }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog:\n  " + texts(it.window!!.decorView).joinToString("\n  ")) }
    }

    /** The texts that [view] and its descendants show, in order; an empty field by its hint, else (or a button) by its id. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText && view.text.isBlank() && !view.hint.isNullOrBlank() -> listOf("[${view.hint}]")
        view is TextView && view.text.isBlank() ->
            listOfNotNull(view.takeIf { (it is EditText || it is Button) && it.id != View.NO_ID }?.let { "[${it.resources.getResourceEntryName(it.id)}]" })
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
