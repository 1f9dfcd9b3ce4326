/*
 * Runs one of twenty listed UI or playback actions on a single target object, or a fallback action
 * for any other kind, with the action chosen by an integer kind fixed at construction. run() casts
 * target to the type its branch expects and acts on it. The actions include showing or dismissing
 * dialogs and toasts, restoring focus, navigating back, resuming paused playback, starting a
 * picture-in-picture preview and rescheduling a periodic task. Branches share no state. Each call
 * reads only target and static singletons such as the logger, AppManager and the idle timer.
 */
package app.playback

import android.content.Context
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import app.core.AppServices
import app.content.util.LineupUtils
import tv.guide.FilteredLiveFragment
import app.mediasession.callback.CustomActionHandler
import app.mobile.playback.PlaybackFragmentCallback
import app.navigation.ContentNavigator
import app.playback3.AudioFocusHandler
import app.playback3.BasePlayer
import app.recent.RecentBinding
import app.scheduler.PeriodicTask
import app.tv.idle.IdleTimer
import app.tvmenu.MenuFragment
import app.tvui.FocusRestorer
import app.ui.NoticeDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.sequencer.tasks.NetworkCheckTask
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.recordings.RecordingsFragment
import com.symerex.client.connect.tv.DeferredAction
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.hpt.ui.AdImageFragment
import com.symerex.client.connect.tv.multiview.MultiViewFragment
import com.symerex.client.connect.tv.pcdScreen.PipPreviewController
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// kind selects which of the actions below run() performs on target
class ActionRunnable3 : Runnable {
    /**
     * Only the listed values get their own branch. Any other value, including 4, 7, 18 and 21,
     * falls to the else branch and treats target as a MenuFragment.
     */
    val kind: Int
    /**
     * Has no fixed type and is cast inside each branch, so pairing a target with the wrong kind
     * throws ClassCastException when run() executes, not at construction.
     */
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * services is accepted but never stored or read, and kind is always 13, the idle-reset branch.
     */
    constructor(fragment: TvControllerFragment, services: AppServices) : this(fragment, 13)

    override fun run() {
        when (this.kind) {
            0 -> {
                (this.target as RetryDialogCallback).onCancel()
            }
            1 -> {
                val helper = this.target as PlaybackHelper
                val content = helper.content
                helper.playContent(content)
            }
            2 -> {
                // Builds a fresh executor with zero core threads, at most one worker and zero
                // keep-alive. The ActionRunnable2 of kind 3 built from the context therefore runs
                // off the calling thread, and the worker ends once its queue is empty.
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>()).execute(ActionRunnable2(this.target as Context, 3))
            }
            3 -> {
                val binding = this.target as RecentBinding
                binding.focusView.requestFocus()
            }
            5 -> {
                ContentNavigator.openContent(AppManager.lifecycle.getCurrentActivity(), this.target as ContentData, null)
            }
            6 -> {
                val fragment = (this.target as PlaybackFragmentCallback).fragment
                // 8 is View.GONE. The overlay is hidden first and then rebound with the current
                // item's title and times; when playbackItem is null it stays hidden and keeps its
                // old content.
                fragment.overlayView.setVisibility(8)
                val item = fragment.playbackItem
                if (item != null) {
                    fragment.overlayView.bind(MediaPlaybackUtil.getDisplayTitle(item.content), item.getStartTime(), item.getEndTime())
                }
            }
            8 -> {
                val progressBar = this.target as ContentLoadingProgressBar
                // the show time is read but not kept
                System.currentTimeMillis()
                // 0 is View.VISIBLE.
                progressBar.setVisibility(0)
            }
            9 -> {
                val task = this.target as NetworkCheckTask
                val logger = Logger2.getInstance()
                val message = "Network Dialog - on Continue"
                logger.debug("Network", message)
                // The task is marked complete only after the continue choice has been logged.
                task.taskComplete()
            }
            10 -> {
                val activity = this.target as MainActivity
                // Resets backPressedOnce and cancels exitToast only when it is non-null.
                activity.backPressedOnce = false
                activity.exitToast?.cancel()
            }
            11 -> {
                LoginView.restoreFocus(this.target as LoginView)
            }
            12 -> {
                val fragment = this.target as RecordingsFragment
                val activity = fragment.activity
                // A fragment that is no longer attached has no activity, and then nothing is
                // finished.
                if (activity != null) {
                    activity.finish()
                }
            }
            13 -> {
                val controller = this.target as TvControllerFragment
                // The idle timer is reset on every run, even when the current fragment is a
                // MultiViewFragment and nothing else happens.
                IdleTimer.instance.reset()
                if (!(controller.fragmentNavigator.currentFragment is MultiViewFragment)) {
                    // The Single from AnimationHost.load() is wrapped as a Completable, so its
                    // value is dropped. DeferredAction(controller, 1) receives the completion on
                    // the main thread.
                    CompletableFromSingle(AnimationHost.load()).observeOn(AndroidSchedulers.mainThread()).subscribe(DeferredAction(controller, 1))
                }
            }
            14 -> {
                val fragment = this.target as AdImageFragment
                Logger2.getInstance().debug("r", "Auto-dismissing fragment")
                fragment.dismiss()
            }
            15 -> {
                val controller = this.target as PipPreviewController
                val viewHolder = controller.pipViewHolder
                // Playback starts only when the preview has both a view holder and a channel, and
                // the channel mapped to ContentData is neither blacked out nor restricted for the
                // active profile; otherwise nothing happens.
                if (viewHolder != null) {
                    val channel = controller.pipChannel
                    if (channel != null) {
                        val presenter = controller.pipListRowPresenter
                        val data = ContentDataMapper.fromChannel(channel)
                        if (!LineupUtils.isBlackedOut(data) && !(ClientUtils.isRestricted(AppManager.profileManager.getActiveProfile(), data, AppManager.profileManager.getRestrictions()))) {
                            val player = InlinePlayerController()
                            // A new InlinePlayerController is stored on the row presenter before
                            // playback starts, replacing any earlier one held there.
                            presenter.inlinePlayerController = player
                            player.startPlayback(controller.activity, viewHolder.view as ViewGroup, channel)
                        }
                    }
                }
            }
            16 -> {
                (this.target as NoticeDialog).show()
            }
            17 -> {
                (this.target as Toast).show()
            }
            19 -> {
                val basePlayer = this.target as BasePlayer
                // A blackout overlay blocks resuming entirely; only a debug line is logged.
                if (basePlayer.blackoutOverlay != null) {
                    Logger2.getInstance().debug("e", "not resuming playback as we are currently blacked out")
                } else {
                    Logger2.getInstance().debugFormatted("e", "resumePlayback playbackInstance:{}", basePlayer.playback)
                    val instance = basePlayer.playback
                    // Resumes only an existing instance in the PAUSED state; a non-null instance
                    // in any other state is left alone.
                    if (instance != null && instance.getPlayerState() == PlayerState.PAUSED) {
                        try {
                            val focusHandler = basePlayer.audioFocusHandler
                            if (focusHandler != null) {
                                val audioManager = focusHandler.audioManager
                                if (audioManager != null) {
                                    // Audio focus is requested before resume() is called.
                                    audioManager.requestAudioFocus(focusHandler, 3, 1)
                                }
                                // On non-TV devices, or when forceStateUpdate is set, the media
                                // controller is detached with false. The flag is then cleared, so
                                // the forced case applies to one resume only.
                                if (!AppManager.isTv() || AudioFocusHandler.forceStateUpdate) {
                                    val mediaController = focusHandler.mediaController
                                    if (mediaController != null) {
                                        CustomActionHandler.detachController(mediaController, false)
                                    }
                                }
                                AudioFocusHandler.forceStateUpdate = false
                            }
                            instance.resume()
                        } catch (e: MediaException) {
                            val message = e.message
                            val code = e.errorCode
                            basePlayer.handleMediaInternalError(message, e.errorType, code)
                        }
                    } else {
                        if (basePlayer.playback == null) {
                            // With no playback instance at all, the saved playbackPosition is
                            // passed to setPosition with the second argument 1.0f.
                            basePlayer.setPosition(basePlayer.playbackPosition, 1.0f)
                        }
                    }
                }
            }
            20 -> {
                val fragment = this.target as FilteredLiveFragment
                // goBack() runs only at a history depth of 2 or more; at depth 1 or 0 the fragment
                // stays where it is.
                if (fragment.historyStack.getDepth() > 1) {
                    fragment.goBack()
                }
            }
            22 -> {
                val task = (this.target as PeriodicTask.Tick).outer
                // The outer task's scheduled flag is cleared before schedule() is called, so that
                // call sees the task as not scheduled.
                task.scheduled = false
                task.schedule()
            }
            23 -> {
                (this.target as FocusRestorer).restore()
            }
            else -> {
                // navigator may be null, and in that case nothing is popped.
                val navigator = (this.target as MenuFragment).navigator
                if (navigator != null) {
                    navigator.popFragment(true)
                }
            }
        }
    }
}
