package com.symerex.client.connect.tv

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import app.tv.mainnav.MainNavFragment
import app.tv.mainnav.MainNavRow
import com.symerex.client.connect.mobile.SignedInApp
import com.symerex.client.connect.tv.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the TV settings from the main menu's Settings entry, as the viewer does. */
fun SignedInApp.openTvSettings(tv: ActivityController<TvMainActivity>): SettingsFragment {
    val navigator = tv.get().controller.fragmentNavigator
    val mainNav = navigator.currentFragment as MainNavFragment
    awaitFrames { (mainNav.rowsAdapter?.get(1) as? MainNavRow)?.items?.size == 6 }
    mainNav.rowsFragment!!.setSelectedPosition(1, false)
    awaitFrames { (mainNav.focusHelper!!.viewHolder?.container?.childCount ?: 0) == 6 }
    val row = mainNav.focusHelper!!.viewHolder!!.container
    val entry = (0 until row.childCount).map { row.getChildAt(it) as TextView }.single { it.tag == "settings" }
    assertEquals("Settings", entry.text.toString())
    entry.performClick()
    awaitFrames { (navigator.currentFragment as? SettingsFragment)?.isResumed == true }
    return navigator.currentFragment as SettingsFragment
}

/** A key of the remote, pressed and released on the TV main screen. */
fun pressKey(tv: ActivityController<TvMainActivity>, keyCode: Int) {
    tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    tv.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    shadowOf(Looper.getMainLooper()).idle()
}

