/*
 * Shows an ad's secondary creative image full screen with a dismiss button, and pops itself after
 * a configured number of seconds. onStart posts a dismiss Runnable on the main-thread handler and
 * keeps it in pendingDismiss. dismiss, onStop and onDestroyView each remove that Runnable before
 * it can run, so a stopped or destroyed fragment is not popped later. The back key and the button
 * both go through dismiss.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tv.mainnav.BaseProfileFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.tv.R

class AdImageFragment internal constructor(private val ad: AdItem) : BaseProfileFragment() {
    /**
     * The auto-dismiss Runnable still waiting on handler, or null when none is scheduled.
     */
    private var pendingDismiss: Runnable? = null
    private val handler = Handler(Looper.getMainLooper());
    private lateinit var imageView: SimpleDraweeView
    private lateinit var dismissButton: AnimatedButton

    override fun getScreenName(): String {
        return "HPH Display Image Screen";
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.getInstance().log("r", "Back button pressed");
            dismiss();
            return true;
        }
        return super.handleKeyEvent(event);
    }

    fun dismiss() {
        Logger2.getInstance().log("r", "Dismissing fragment");
        // The timer is cancelled first, so a manual dismiss is not followed by a second pop when
        // the delay runs out.
        pendingDismiss?.run {
            handler.removeCallbacks(this)
            pendingDismiss = null;
        }
        // Nothing is popped when navigator is null.
        navigator?.popFragment(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hpt_ad_image_screen, container, false);
    }

    override fun onDestroyView() {
        pendingDismiss?.run {
            handler.removeCallbacks(this)
            pendingDismiss = null;
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dismissRunnable = Runnable { dismiss() }
        pendingDismiss = dismissRunnable;
        // The config value is in seconds, so 10 gives a delay of 10000 ms. Each start schedules
        // afresh because the previous onStop cleared the old Runnable.
        handler.postDelayed(dismissRunnable, AppManager.clientConfig
            .getInt("hpt_display_image_screen_auto_dismiss_interval_sec") * 1000L);
    }

    override fun onStop() {
        super.onStop()

        pendingDismiss?.run {
            handler.removeCallbacks(this)
            pendingDismiss = null;
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageView = view.findViewById(R.id.image_view);
        dismissButton = view.findViewById(R.id.button_dismiss);

        // Load secondary creative image if available.
        ad.adData.secondaryCustomCreativeImage.orEmpty().run {
            // With no secondary image URL no request is made and the image view stays empty.
            if (isNotEmpty()) {
                ad.createSecondaryImageRequest(imageView).load();
            }
        }

        dismissButton.setOnClickListener { dismiss() };
        // Focus starts on the button so that it receives key input first.
        dismissButton.requestFocus();
    }
}
