package com.symerex.client.connect.mobile

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import actions.ActionRunner
import app.loginalert.BaseAlert
import app.tv.mainnav.MainNavFragment
import app.tv.mainnav.MainNavRow
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.symerex.client.backend.StandInBackend
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.details.ContentDetailsActivity
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.tv.TvMainActivity
import com.symerex.client.rest.data.OperatorVid
import com.symerex.client.vending.VendingManager
import org.junit.Assert.assertEquals
import org.junit.Assume
import com.symerex.client.connect.core.recording.RecordingManager
import recordingdb.RecordingDatabase
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import java.nio.file.Paths
import java.time.Duration
import startup.TVAppLauncher

/**
 * The phone app on a Fire tablet (no Play Services to check) at the stand-in backend, started from
 * its launcher as after a new process start: the tests' way through the launcher and sign-in. As a
 * test's rule, it stops after the test.
 */
class SignedInApp : ExternalResource() {
    val backend: StandInBackend

    /** The main screen that [startMainScreen] shows, to take it through its lifecycle. */
    var mainScreen: ActivityController<MainActivity>? = null

    init {
        ShadowBuild.setManufacturer("Amazon")
        // The stand-in serves with the key store the tests trust.
        backend = StandInBackend(Paths.get(System.getProperty("javax.net.ssl.trustStore")))
        backend.addAccount(USER, PASSWORD, StandInBackend.Profile("p-1", "Alice", true))
        // The operator picked (the app's own setting) has its data host at the stand-in.
        val vid = OperatorVid(operator_name = "Stand-in", data_dns = "${backend.hostName}:${backend.port}")
        PreferencesManager.getInstance().editor.putString("vid_selected_data", Gson().toJson(vid)).commit()
        // A new start: the app's objects outlive one test here, as they don't outlive a process.
        AppManager.appDependencies.authController.clearTokens()
        AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
        AppManager.lifecycle.startupSequence.state = AppStartupSequence.SequenceState.NOT_INITIALIZED
        AppManager.lifecycle.startupSequence.isRunning = false
        // Nor a profile loaded, picked or remembered.
        AppManager.profileManager.clearLoadedProfiles()
        AppManager.profileManager.clearLastLoggedInProfile()
        AppManager.profileManager.activeProfile = null
        AppManager.profileManager.setProfileSelected(false)
        // Nor the lineup's OTT providers that an earlier start loaded.
        AppManager.appDependencies.ottAppProvider.run { providers = emptyList(); providersLoaded = false }
        // Nor a profile's recents: the personalization is the anonymous one, as after a sign-out.
        AppManager.appDependencies.prefsModelProxy().run { clear(); delegate = model }
        // Nor what an earlier screen told the analytics of its content and referrer.
        Logger2.getInstance().contentInfo = ContentInfo()
        Logger2.getInstance().referrerInfo.fillWith(ReferrerInfo())
        // Nor the lineup and listings that an earlier test's guide loaded.
        AppManager.appDependencies.getEpgRepository().clearData()
        // Nor the guide's favourites filter left on (the app's preferences outlive one test here).
        EpgFavoriteStore.getInstance().isFavoriteEnabled = false
        // No alert of an earlier test is still up (the next one would wait behind it).
        BaseAlert.dismissAll()
        // Nor a dialog that an earlier test left up on the shared dialog runner (it would hold back the next).
        ActionRunner::class.java.getDeclaredField("current").apply { isAccessible = true }.set(ActionRunner.instance, null)
        // The billing stand-in answers unpaid: the account holds no entitlement.
        entitle()
    }

    /** Sets the billing stand-in to answer that the account holds these offers (tests alone do this). */
    fun entitle(vararg offerIds: String) {
        VendingManager::class.java.getDeclaredField("entitlements").apply { isAccessible = true }
            .set(VendingManager.getInstance(), offerIds.associateWith { true })
    }

    /** The TV main screen that [startTvMainScreen] shows, and the TV launcher before it. */
    var tvScreen: ActivityController<TvMainActivity>? = null
    private var tvLauncher: ActivityController<TVAppLauncher>? = null

    override fun after() {
        try {
            tvScreen?.pause()?.stop()?.destroy()
            tvLauncher?.pause()?.stop()?.destroy()
        } finally {
            backend.stop()
            // Signed out again, as the next test's app (a new process) starts.
            AppManager.appDependencies.authController.clearTokens()
            AppManager.getLoginController().loginStatus = LoginStatus.LoggedOut
        }
        PreferencesManager.getInstance().editor.remove("vid_selected_data").commit()
    }

    /** The launcher's screen that [openSignIn] started. */
    private var shell: ActivityController<MainShellActivity>? = null

    /** Starts the launcher and shows the sign-in screen that it opens. */
    fun openSignIn(): ActivityController<LoginActivity> {
        shell = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val loginIntent = awaitStarted(LoginActivity::class.java.name)
        shell!!.pause().stop()
        return Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup()
    }

    /** Starts the launcher and, on the sign-in screen it opens, enters the credentials as a user would. */
    fun signInFromLauncher(user: String = USER, password: String = PASSWORD, login: ActivityController<LoginActivity> = openSignIn()) {
        enter(login, user, password)
        backToLauncher()
    }

    /** The launcher's screen is back, once the sign-in screen has closed. */
    fun backToLauncher() {
        shell!!.restart().resume()
    }

    /** Enters the credentials on the sign-in screen [login] as a user would: it closes with them. */
    fun enter(login: ActivityController<LoginActivity>, user: String, password: String) {
        assertEquals(true, submit(login, user, password))
    }

    /** Enters the credentials on the sign-in screen [login] as a user would; true when it closes with them, false when it refuses them. */
    fun submit(login: ActivityController<LoginActivity>, user: String, password: String): Boolean {
        val form = login.get()
        form.findViewById<EditText>(R.id.login_username).setText(user)
        form.findViewById<EditText>(R.id.login_password).setText(password)
        form.findViewById<android.view.View>(R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        if (!form.isFinishing) return false
        login.pause().stop().destroy()
        return true
    }

    /** Signs in from the launcher and shows the main screen that the start opens. */
    fun startMainScreen(): MainActivity {
        signInFromLauncher()
        mainScreen = Robolectric.buildActivity(MainActivity::class.java, awaitStarted(MainActivity::class.java.name)).setup()
        val main = mainScreen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** On [main]'s guide tab, chooses the channel on air with [programName], and shows the content screen that opens. */
    fun openFromGuide(main: MainActivity, programName: String): ActivityController<ContentDetailsActivity> {
        chooseInGuide(main, programName)
        return Robolectric.buildActivity(ContentDetailsActivity::class.java, awaitStarted(ContentDetailsActivity::class.java.name)).setup()
    }

    /** On [main]'s guide tab, chooses the channel on air with [programName]. */
    fun chooseInGuide(main: MainActivity, programName: String) {
        main.findViewById<TabLayout>(R.id.mtabLayout).getTabAt(1)!!.select()
        val guideTab = main.supportFragmentManager.fragments.filterIsInstance<LiveContainerFragment>().single()
        var row = -1
        await { row = guideTab.liveFragment?.rows?.indexOfFirst { it.content?.program?.name == programName } ?: -1; row >= 0 }
        val rowsView = guideTab.liveFragment!!.requireView() as RecyclerView
        await { rowsView.findViewHolderForAdapterPosition(row) != null }
        rowsView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * Starts the TV app from its launcher and signs in on the sign-in screen that the TV main screen's
     * controller opens. The launcher starts from [launch] where given (a deep link's intent, say).
     */
    fun startTvMainScreen(launch: Intent? = null): ActivityController<TvMainActivity> {
        val tv = openTvMainScreen(launch)
        signInOnTv(tv, PASSWORD)
        await { AppManager.getLoginController().loginStatus == LoginStatus.LoggedIn }
        return tv
    }

    /** Starts the TV app from its launcher (from [launch] where given): its main screen, whose controller begins the sign-in. */
    fun openTvMainScreen(launch: Intent? = null): ActivityController<TvMainActivity> {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        tvLauncher = Robolectric.buildActivity(TVAppLauncher::class.java, launch).setup()
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, awaitStarted(TvMainActivity::class.java.name)).setup()
        tvScreen = tv
        return tv
    }

    /**
     * Shows the sign-in screen that [tv]'s controller opens over it (translucent on a TV: the main
     * screen pauses, but stays started).
     */
    fun openTvSignIn(tv: ActivityController<TvMainActivity> = openTvMainScreen()): ActivityController<LoginActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java, awaitStarted(LoginActivity::class.java.name))
        tv.pause()
        return login.setup()
    }

    /** Enters [password] (and [user]) on the sign-in screen that [tv]'s controller opens over it, which closes with the credentials. */
    fun signInOnTv(tv: ActivityController<TvMainActivity>, password: String, user: String = USER) {
        enter(openTvSignIn(tv), user, password)
        tv.resume()
    }

    /**
     * Chooses the TV main menu's entry [id] (its tag: "guide", "movies", "settings"...) as a viewer
     * would: down from the ad row to the menu row, then the entry; gives the entry chosen.
     */
    fun chooseTvMenuEntry(tv: ActivityController<TvMainActivity>, id: String): TextView {
        val entry = tvMenu(tv).single { it.tag == id }
        entry.performClick()
        return entry
    }

    /** Moves down from the TV main menu's ad row to its menu row, as a viewer would; gives the row's entries. */
    fun tvMenu(tv: ActivityController<TvMainActivity>): List<TextView> {
        val mainNav = tv.get().controller.fragmentNavigator.currentFragment as MainNavFragment
        awaitFrames { (mainNav.rowsAdapter?.get(1) as? MainNavRow)?.items?.size == 6 }
        mainNav.rowsFragment!!.setSelectedPosition(1, false)
        awaitFrames { (mainNav.focusHelper!!.viewHolder?.container?.childCount ?: 0) == 6 }
        val row = mainNav.focusHelper!!.viewHolder!!.container
        return (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    /**
     * Stops the test (a JUnit assumption) where the app's start found no recordings store: ObjectBox's
     * native library, which its jobs need, loads on x86-64 Linux only.
     */
    fun assumeRecordingStore() =
        Assume.assumeTrue("ObjectBox's native library can't load here", RecordingManager.storage is RecordingDatabase)

    /** Waits as [await] does, letting the screens draw their frames meanwhile. */
    fun awaitFrames(done: () -> Boolean) = await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        done()
    }

    fun awaitStarted(className: String): Intent {
        var started: Intent? = null
        await {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null && opens(next) == className) started = next
            started != null
        }
        return started!!
    }

    /** The activity [intent] opens: its component, else the one whose intent filter takes it (a module path). */
    fun opens(intent: Intent): String? = intent.component?.className
        ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name

    /** Runs the main looper until [done], while the io threads talk to the stand-in (10 s at most). */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    companion object {
        const val USER = "alice@example.com"
        const val PASSWORD = "right-pass"
    }
}
