package com.symerex.client.connect.tv

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.media2.PlaybackController
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.media.constants.MediaSessionType

/**
 * The TV app's main screen, which the TV launcher (startup.TVAppLauncher) opens once the startup
 * sequence has run: it hosts [TvControllerFragment] (its layout names the fragment) and hands on
 * to it, as its [UiHost], the keys, new intents and the resume of its fragments. It owns the main
 * media session, which plays into its video frame: the controller and its background player drive
 * playback through it (PlaybackController's session, this activity's media controller).
 */
class TvMainActivity : FragmentActivity() {

    val controller: TvControllerFragment
        get() = supportFragmentManager.findFragmentById(R.id.tv_controller) as TvControllerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_main)
        val session = MediaSession(this, findViewById<FrameLayout>(R.id.tv_video_frame), TAG, MediaSessionType.MAIN, null)
        PlaybackController.getInstance().session = session
        MediaControllerCompat.setMediaController(this, session.mediaController)
    }

    override fun onDestroy() {
        super.onDestroy()
        val playback = PlaybackController.getInstance()
        val session = playback.session
        if (session != null && session.activityRef.get() === this) {
            session.mediaSession.release()
            playback.session = null
        }
    }

    /** A key the controller does not take goes the usual way, to onKeyDown and onKeyUp. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        controller.handleKeyEvent(event) || super.dispatchKeyEvent(event)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        controller.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        controller.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event)

    /** The controller tracks the back key, so holding it comes here. */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean =
        controller.handleBackKey(keyCode, event) || super.onKeyLongPress(keyCode, event)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        controller.onNewIntent(intent)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        controller.onResumeFragments()
    }

    companion object {
        private const val TAG = "TvMainActivity"
    }
}
