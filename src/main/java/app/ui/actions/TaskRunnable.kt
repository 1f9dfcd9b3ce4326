/*
 * Bundles many small deferred actions into one Runnable. The kind number picks a branch, and that
 * branch casts target to the type it needs and calls into it. Kinds without a branch (2, 3, 7, 10,
 * 14 to 17, and any value below 0 or above 25) do nothing. Most branches make one or two calls,
 * such as resuming a fragment or showing a view. Kind 12 handles a sign-up screen timeout and then
 * posts a UiTaskRunnable with the same kind to the UI thread. Kind 24 updates playback statistics
 * and logs VOD progress milestones, then asks the tracker to schedule its next check.
 */
package app.ui.actions

import adloading.AdLoader
import ads.AdItem
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.ComponentActivity
import app.loginalert.BaseAlert
import app.loginalert.FragmentActionDispatcher
import app.loginalert.PinKeypadClickListener
import app.media2.PlaybackController
import app.mobile.callbacks.PlayerIconAnimator
import app.playback.BackgroundPlaybackFragment
import app.playback3.BasePlayer
import app.recordings.RecordingsFragment
import bar.BarController
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.mobile.epg.filter.EpgFilterFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.settings.parental.PINEnforcementFragment
import com.symerex.client.util.StringUtils
import common.Holder
import dispatch.UiTaskRunnable
import java.io.IOException
import playback.progress.ProgressMilestoneTracker
import restore.RestoreListener
import screens.BaseScreenFragment
import signup.OTTAppSignUpFragment
import com.symerex.client.connect.core.R

/**
 * A single Runnable that acts on target according to kind. target must have the type cast in that
 * branch, or a ClassCastException is thrown.
 */
class TaskRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                val fragment = target as EpgFilterFragment
                // Calls the fragment's onResume directly rather than waiting for a lifecycle
                // event.
                fragment.onResume()
            }
            1 -> {
                val fragment = target as BackgroundPlaybackFragment
                fragment.errorView.visibility = View.GONE
            }
            4 -> {
                val fragment = target as RecordingsFragment
                (fragment.currentTask.primary as ContentDataSource<*>).reset()
                fragment.adapter.clear()
                fragment.reloadContent()
            }
            5 -> {
                val loader = target as AdLoader
                // The timeout is recorded as a load error first, so updateState sees the failed
                // load.
                loader.handleLoadError(IOException("Ad loading timed out"))
                loader.updateState()
            }
            6 -> {
                val adItem = target as AdItem
                adItem.refresh()
            }
            8 -> {
                val fragment = target as MobilePlaybackFragment
                fragment.refreshControls()
                fragment.refreshLayout()
            }
            9 -> {
                val animator = target as PlayerIconAnimator
                // Every icon is made fully opaque before the overlay is marked hidden.
                val i = (animator.iconViews.toList() as List<ImageView>).iterator()
                while (i.hasNext()) {
                    i.next().setAlpha(1f)
                }
                animator.overlayVisible = false
            }
            11 -> {
                val bar = target as BarController
                bar.setVisible(true)
            }
            12 -> {
                val fragment = target as OTTAppSignUpFragment
                Logger2.getInstance().warn("OTTAppSignUpFragment", "Timed-out to load OTT Sign Up Screen")
                // Loading stops and the spinner hides before the shown flag is reset and the UI
                // follow-up is posted.
                fragment.webView.stopLoading()
                fragment.progressIndicator.hide()
                val model = fragment.model
                val accountId = (model.profileManager as ProfileManager).getActiveProfileAccountId()
                // With accountId "A1" the key is "ott_signup_screen_displayed_A1", and it stores
                // the string "false". An empty id skips the write.
                if (StringUtils.isNotEmpty(accountId)) {
                    val key = "ott_signup_screen_displayed_" + accountId
                    (model.preferences as Holder).put(key, false.toString())
                }
                val activity = fragment.activity
                // If the fragment has no activity, the follow-up UI task is skipped.
                activity?.runOnUiThread(UiTaskRunnable(fragment, 12))
            }
            13 -> {
                val act = target as ComponentActivity
                act.invalidateOptionsMenu()
            }
            18 -> {
                // Hands the controller to LoginController's static processPending.
                LoginController.processPending(target as LoginController)
            }
            19 -> {
                ForegroundRestoreLoggedInStateTask.notifyListener(target as RestoreListener)
            }
            20 -> {
                val lifecycle = target as AppLifecycle
                lifecycle.update()
            }
            21 -> {
                val fragment = target as PINEnforcementFragment
                val layoutParams = fragment.binding.actions.getLayoutParams()
                // Gives the actions area the keypad's current height. getHeight is 0 before the
                // keypad has been laid out.
                layoutParams.height = fragment.binding.keypad.getHeight()
                fragment.binding.actions.setLayoutParams(layoutParams)
            }
            22 -> {
                // The dialog layout may lack the primary button, in which case nothing gets focus.
                val v: View? = (target as AlertDialog).findViewById<Button>(R.id.primaryButton)
                if (v != null) {
                    v.requestFocus()
                }
            }
            23 -> {
                val clickListener = target as PinKeypadClickListener
                val actionDispatcher = FragmentActionDispatcher.getInstance()
                // poll removes the head of the pending queue and gives null when the queue is
                // empty, so an empty queue does nothing.
                val nextAlert = clickListener.pendingAlerts.poll() as BaseAlert?
                if (nextAlert != null) {
                    val queuedSubject = actionDispatcher.alertSubject
                    val subject = queuedSubject.subject
                    // Deliver directly when observed, otherwise keep it for later
                    if (subject.hasObservers()) {
                        subject.onNext(nextAlert)
                    } else {
                        queuedSubject.pending.add(nextAlert)
                    }
                }
            }
            24 -> {
                val tracker = target as ProgressMilestoneTracker
                val host = tracker.host
                if (host != null) {
                    // Buffer metrics reach the shared media stats only when both a host and
                    // metrics exist.
                    val bufferStats = (host.delegate as BasePlayer).garvetixMetrics
                    if (bufferStats != null) {
                        Logger2.getInstance().mediaStats.update(bufferStats)
                    }
                }
                val mediaType = tracker.mediaType
                if (mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                    if (host != null) {
                        val bp = host.delegate as BasePlayer
                        val mediaTime = bp.getMediaTime()
                        Logger2.getInstance().debug("a", "media time: {}", mediaTime)
                    }
                } else if (mediaType == MediaConstants.MEDIA_TYPE.VOD) {
                    if (host != null) {
                        val mt = (host.delegate as BasePlayer).getMediaTime()
                        Logger2.getInstance().debug("a", "media time: {}", mt)
                        val duration = tracker.durationMs
                        if (duration > 0L) {
                            // Long math avoids int overflow. Example: mt 45000 and duration 60000
                            // give 4500000 / 60000 = 75, which marks milestone 2 ("75%") if it is
                            // not already reached.
                            val percentage = (100L * mt / duration).toInt()
                            var percentageText: String? = null
                            // Only one milestone is marked per check, the highest one not yet
                            // reached. At 80% with none reached, this check marks 75% and a later
                            // check marks 50%. "100%" needs exactly 100, so a time past the
                            // duration falls to the 95% branch.
                            if (percentage == 100 && !tracker.isMilestoneReached(4)) {
                                tracker.markMilestones(4)
                                percentageText = "100%"
                            } else if (percentage >= 95 && !tracker.isMilestoneReached(3)) {
                                tracker.markMilestones(3)
                                percentageText = "95%"
                            } else if (percentage >= 75 && !tracker.isMilestoneReached(2)) {
                                tracker.markMilestones(2)
                                percentageText = "75%"
                            } else if (percentage >= 50 && !tracker.isMilestoneReached(1)) {
                                tracker.markMilestones(1)
                                percentageText = "50%"
                            } else if (percentage >= 25 && !tracker.isMilestoneReached(0)) {
                                tracker.markMilestones(0)
                                percentageText = "25%"
                            }
                            // The last position is stored, as a millisecond string, only when a
                            // milestone was newly marked on this check.
                            if (percentageText != null) {
                                val session =
                                    PlaybackController.getInstance().session
                                if (session != null) {
                                    val player = session.player
                                    if (player != null) {
                                        player.videoStats.VideoLastPosition = mt.toString()
                                        player.playbackStats.VideoLastPosition = mt.toString()
                                    }
                                }
                                Logger2.getInstance().mediaStats.VideoLastPosition = mt.toString()
                            }
                        }
                    }
                }
                // Runs for every media type and even without a host, so checks keep being
                // scheduled.
                tracker.scheduleNextCheck()
            }
            25 -> {
                val listener = target as BaseScreenFragment.ResumeListener
                // Resumes the fragment held by the listener.
                listener.fragment.onResume()
            }
        }
    }
}
