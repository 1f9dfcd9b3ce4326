package com.symerex.client.connect.tv

import android.os.Looper
import android.view.KeyEvent
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the TV settings from the main menu's Settings entry, as the viewer does. */
fun SignedInApp.openTvSettings(tv: ActivityController<TvMainActivity>): SettingsFragment {
    val navigator = tv.get().controller.fragmentNavigator
    assertEquals("Settings", chooseTvMenuEntry(tv, "settings").text.toString())
    awaitFrames { (navigator.currentFragment as? SettingsFragment)?.isResumed == true }
    return navigator.currentFragment as SettingsFragment
}

/** A key of the remote, pressed and released on the TV main screen. */
fun pressKey(tv: ActivityController<TvMainActivity>, keyCode: Int) {
    tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    shadowOf(Looper.getMainLooper()).idle()
}

