/*
 * Grows a view to the full real display height, or shrinks it back to a computed collapsed height,
 * with a 600 ms animation, and adjusts media playback whenever that state flips.
 * handleExpandCollapse records the new state through isExpandedOrExpanding, whose MuteObserver
 * delegate sends transport commands to the media controller captured at construction. context must
 * be set before a collapse, and before any call on a view whose height is still zero, because
 * getAvailableHeight is then reached through context!!.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import app.media2.PlaybackController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.tv.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ExpansionController {

    var context: Context? = null

    private var animator: ValueAnimator? = null

    /**
     * Captured once from PlaybackController in init, so a later change there is not seen here.
     * When it is null, the transport commands are skipped.
     */
    val mediaController: MediaControllerCompat?

    var expandableView: View? = null

    /** Fades or pauses the audio whenever the expansion state changes *  */
    private val muteObserver = MuteObserver();

    /** Keeps track of whether the unit is currently expanded *  */
    var isExpandedOrExpanding: Boolean by muteObserver
        private set

    /**
     * Animates the height of the given view between the available height and
     * the full display height.
     *
     * @param view the view whose height is animated
     * @param expand if true, the view is expanding
     */
    @Suppress("DEPRECATION")
    fun handleExpandCollapse(view: View, expand: Boolean) {
        Logger2.getInstance().log("ExpansionController", "Expand/Collapse. Expanding? $expand")
        // Cancelling first stops an older animation from writing heights over the new one, for
        // example when a collapse is requested mid-expand.
        animator?.cancel()
        animator = null
        // Setting this runs MuteObserver before the animation starts, and only a real change of
        // value sends any command.
        isExpandedOrExpanding = expand;
        var startHeight = view.height
        // A view not yet laid out reports height 0, so the collapsed height is used as the start
        // instead.
        if (startHeight <= 0) {
            startHeight = getAvailableHeight(context!!)
        }
        val endHeight = if (expand) {
            val display = (AppManager.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            point.y
        } else {
            getAvailableHeight(context!!)
        }
        animator = ValueAnimator.ofInt(startHeight, endHeight).apply {
            interpolator = AccelerateDecelerateInterpolator();
            addUpdateListener {
                view.run {
                    // Each frame writes the animated height straight into the layout params and
                    // requests a new layout.
                    layoutParams.height = (it.animatedValue as Int)
                    requestLayout();
                }
            }
            duration = 600; // milliseconds
            start();
        }
    }

    private inner class MuteObserver: ObservableProperty<Boolean>(initialValue = false) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                // On expanding, live mode sends the custom action fadeInAudioCustomAction and
                // other modes pause. On collapsing, live mode sends fadeOutAudioCustomAction and
                // other modes resume play. The mode is read at the time of each change.
                if (/* is muted */ newValue) {
                    println("Volume is muted");
                    val mediaController = this@ExpansionController.mediaController;

                    if (PlaybackController.getInstance().userExperienceModel.mode == UserExperienceModel.Mode.LIVE_MODE) {
                        val bundle = Bundle();
                        mediaController?.transportControls?.sendCustomAction("fadeInAudioCustomAction", bundle);
                    } else {
                        mediaController?.transportControls?.pause();
                    }
                } else {
                    println("Volume is un-mute");
                    val mediaController = this@ExpansionController.mediaController;
                    if (PlaybackController.getInstance().userExperienceModel.mode == UserExperienceModel.Mode.LIVE_MODE) {
                        val bundle = Bundle();
                        mediaController?.transportControls?.sendCustomAction("fadeOutAudioCustomAction", bundle);
                    } else {
                        mediaController?.transportControls?.play();
                    }
                }
            }
        }
    }

    init {
        mediaController = PlaybackController.getInstance().mediaController;
    }

    companion object {
        /**
         * Computes the collapsed height from the real display height and the
         * surrounding resource dimensions.
         */
        @Suppress("DEPRECATION")
        fun getAvailableHeight(context: Context): Int {
            return context.resources.run {
                val display = (AppManager.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val point = Point()
                display.getRealSize(point)
                // The display is read through AppManager.context, and the passed context supplies
                // only the dimensions. For example, a real height of 1080 px with a 100 px banner,
                // a 60 px tab indicator, a 120 px mini controller and 40 px padding gives 1080 +
                // 100 - 220 = 960 px.
                getDimensionPixelOffset(R.dimen.app_banner_height) + point.y -
                    (getDimensionPixelOffset(R.dimen.tab_indicator_xlarge_height) +
                        getDimensionPixelOffset(R.dimen.mini_controller_height) +
                        getDimensionPixelOffset(R.dimen.menu_form_factor_padding));
            }
        }
    }
}
