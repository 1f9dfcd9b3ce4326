/*
 * Starts and tears down an inline video preview for a channel, shown either inside a
 * DraweeCardView card or in a layout with PIP controls. startPlayback returns early for media
 * classes listed in the client config. Otherwise it keeps a weak reference to the activity, stores
 * the container and channel, and subscribes to an Observable.using chain that creates a player
 * resource, runs InlinePlayerFunction and releases the resource through SessionDisposer. When that
 * chain terminates, DispatchRunnable kind 0 calls resetViews on the same container, which disposes
 * the subscription and restores the placeholder views.
 */
package app.playback

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import app.callbacks.ResultConsumer
import app.core.LogErrorConsumer
import app.disposers.SessionDisposer
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference
import org.json.JSONArray

/**
 * Handles lifecycle and controls setup for inline video player
 */
class InlinePlayerController {
    @JvmField
    var recordingHandler: PlaybackStateHandler? = null
    /**
     * Holds the current player chain. resetViews disposes it and sets it to null.
     */
    var subscription: Disposable? = null
    @JvmField
    var container: ViewGroup? = null
    @JvmField
    var activityRef: WeakReference<Activity>? = null
    @JvmField
    var channel: Channel? = null

    fun startPlayback(activity: Activity, container: ViewGroup, channel: Channel) {
        val mediaClass = channel.mediaClass
        // A blank media class skips the check. A class listed in linear_ott_media_class returns
        // before any state or view is touched; for example, with the list ["a","b"], a channel of
        // class "b" gets no inline player.
        if (StringUtils.hasText(mediaClass)) {
            val jSONArray: JSONArray = AppManager.clientConfig.getJsonArray("linear_ott_media_class")
            for (i in 0.until(jSONArray.length())) {
                if ((jSONArray.optString(i) == mediaClass))
                    return
            }
        }
        activityRef = WeakReference(activity)
        this.container = container
        this.channel = channel

        val sessType: MediaSessionType
        val videoViewContainer: ViewGroup
        // A card plays as a RECENT session inside the card itself. Any other container plays as
        // PIP in its videoViewContainer, which starts invisible while the progress bar, demo image
        // and settings button are hidden.
        if (container is DraweeCardView) {
            videoViewContainer = container
            sessType = MediaSessionType.RECENT
        } else {
            val view = container.findViewById<ProgressBar>(R.id.progressBar)
            val view2 = container.findViewById<ImageView>(R.id.demoModeImage)
            val view3 = container.findViewById<ImageView>(R.id.videoSettingsButton)
            videoViewContainer = container.findViewById<ViewGroup>(R.id.videoViewContainer)
            videoViewContainer.visibility = View.INVISIBLE
            view.visibility = View.GONE
            view2.visibility = View.GONE
            view3.visibility = View.GONE
            sessType = MediaSessionType.PIP
        }

        val playerContainer = videoViewContainer.findViewById<FrameLayout>(R.id.playerContainer)
        val seekBar = videoViewContainer.findViewById<SeekBar>(R.id.pipSeekBar)
        // using() ties the player resource to the subscription: SessionDisposer releases it when
        // the chain ends or is disposed.
        subscription = Observable.using(
            ProviderSupplier(activity, playerContainer, sessType, 0),
            InlinePlayerFunction(this, sessType, videoViewContainer, activity, channel, seekBar) as io.reactivex.rxjava3.functions.Function<Any, Observable<Any>>,
            SessionDisposer(5)
        )
            .doOnTerminate(DispatchRunnable(0, this, container))
            .subscribe(ResultConsumer(7), LogErrorConsumer(6))
    }

    fun resetViews(container: ViewGroup) {
        // Only a subscription that is not yet disposed is disposed and cleared.
        subscription?.apply {
            if (!this.isDisposed) {
                this.dispose()
                subscription = null
            }
        }
        // reset views
        if (container is DraweeCardView) {
            // For a card, the main image is shown again with any running animation cancelled, and
            // the player views inside videoViewContainer are removed.
            val view = container
            view.mainImageView.visibility = View.VISIBLE
            val animation = view.mainImageView.animation
            if (animation != null) {
                animation.cancel()
                view.mainImageView.clearAnimation()
            }
            view.videoViewContainer.removeAllViews()
            view.videoViewContainer.visibility = View.GONE
        } else {
            // For the layout, the demo image and progress bar are shown again and the video
            // container is hidden. The settings button stays GONE as startPlayback left it.
            val view2 = container.findViewById<ProgressBar>(R.id.progressBar)
            val demoModeImage = container.findViewById<ImageView>(R.id.demoModeImage)
            val videoViewContainer = container.findViewById<ViewGroup>(R.id.videoViewContainer)
            demoModeImage.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
            videoViewContainer.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Read once from the inlineplayer_config client config when the class is initialized. The
         * cast fails if the stored object is not an InlinePlayerInitConfig.
         */
        @JvmField
        var useHardwareDecoder: Boolean =
            (AppManager.clientConfig
                .getObject(InlinePlayerInitConfig::class.java, "inlineplayer_config") as InlinePlayerInitConfig)
                .useHardwareVideoDecoder
    }
}
