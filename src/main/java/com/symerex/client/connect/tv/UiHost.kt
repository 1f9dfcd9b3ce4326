package com.symerex.client.connect.tv

import android.content.Intent
import android.view.KeyEvent

/**
 * What the TV activity hands on to the controller fragment that hosts its UI: key events, new
 * intents, the resume of its fragments and the end of playing behind other apps. Each key handler
 * returns whether it consumed the event.
 */
interface UiHost {
    fun handleKeyEvent(event: KeyEvent): Boolean

    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean

    fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean

    fun onNewIntent(intent: Intent?)

    fun onResumeFragments()

    /** Whether the host handled the activity's stop while playing in the background. */
    fun handleBackgroundStop(): Boolean

    fun handleVisibleBehindCanceled()

    fun dismissHelperOverlay()
}
