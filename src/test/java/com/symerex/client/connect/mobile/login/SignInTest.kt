package com.symerex.client.connect.mobile.login

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.SignedInApp
import app.seekthumb.SeekThumbnailUrls
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Signing in from the launcher at the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun rightCredentialsSignInAndOpenTheMainScreen() {
        app.backend.ottProviders.add("netflix", "com.netflix.ninja", "Netflix", "ott")
        app.signInFromLauncher()
        app.awaitStarted(MainActivity::class.java.name)
        assertEquals(LoginStatus.LoggedIn, AppManager.getLoginController().loginStatus)
        assertEquals(SignedInApp.USER, AppManager.appDependencies.authController.accountId)
        assertEquals("p-1", AppManager.profileManager.activeProfileId)
        // The start loaded the lineup's OTT providers that the backend holds (OttProvidersTask).
        app.await { AppManager.appDependencies.ottAppProvider.providersLoaded }
        assertEquals("com.netflix.ninja", AppManager.appDependencies.ottAppProvider.getExternalProviderId("netflix"))
    }

    /** The main screen that signing in opens shows the main navigation's tabs. */
    @Test
    fun mainScreenShowsTheTabs() {
        val tabs = app.startMainScreen().findViewById<TabLayout>(R.id.mtabLayout)
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() }
        assertEquals(listOf("Home", "Guide", "Shows", "Movies", "DVR"), labels)
    }

    /** The start goes on after the sign-in and keeps the backend's seek thumbnail URL templates, which the player's seek previews read. */
    @Test
    fun theStartKeepsTheSeekThumbnailTemplates() {
        app.backend.setClientConfig("""{"playback_hosts": {"thumbs": "https://thumbs.example"}}""")
        app.backend.addTemplate(SupportedMediaType.VOD.toString(), "thumbnails", "{thumbs}/vod/{MID}.jpg")
        app.signInFromLauncher()
        app.await { SeekThumbnailUrls.buildThumbnailTemplate(SupportedMediaType.VOD).isNotEmpty() }
        assertEquals("https://thumbs.example/vod/{MID}.jpg", SeekThumbnailUrls.buildThumbnailTemplate(SupportedMediaType.VOD))
        // The backend has no template for live channels: none is kept.
        assertEquals("", SeekThumbnailUrls.buildThumbnailTemplate(SupportedMediaType.LIVE))
    }

    @Test
    fun wrongCredentialsShowTheSignInError() {
        app.signInFromLauncher(SignedInApp.USER, "wrong-pass")
        val expected = RuntimeEnvironment.getApplication().getString(R.string.sign_in_refused)
        app.await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == expected }
        assertEquals(LoginStatus.LoggedOut, AppManager.getLoginController().loginStatus)
    }

    /** The sign-in screen's rules (LoginViewModel) refuse a short password on the form itself. */
    @Test
    fun shortPasswordIsRefusedByTheForm() {
        Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val login = Robolectric.buildActivity(LoginActivity::class.java, app.awaitStarted(LoginActivity::class.java.name)).setup().get()
        login.findViewById<EditText>(R.id.login_username).setText(SignedInApp.USER)
        login.findViewById<EditText>(R.id.login_password).setText("abc")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.restore_session_sign_in), login.findViewById<Button>(R.id.login_button).text.toString())
        login.findViewById<View>(R.id.login_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An error alert over the form, with the sentence for the model's refusal, and the form stays: no credentials went to the sign-in.
        assertEquals(true, ShadowAlertDialog.getLatestAlertDialog()?.isShowing)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error_password_too_short), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString())
        assertEquals(false, login.isFinishing)
    }
}
