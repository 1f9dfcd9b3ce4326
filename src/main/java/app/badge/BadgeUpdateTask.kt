/*
 * Applies one BadgeInfo to a card's badge views on whatever thread it runs on, which
 * BadgeInfoMapper sets to the main thread. It works in a fixed order: the type badge, then the
 * watch status icon and label, then the progress bar, then the new and promoted badges, and
 * finally the text label from the content. Most steps call hideAll() before showing their own
 * view, so a later step can replace what an earlier one showed. For example, a new item of type
 * "upcoming" ends with the new badge visible.
 */
package app.badge

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.presenters.BadgeView
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.functions.Action

/**
 * Task to update badge UI elements
 */
class BadgeUpdateTask(
    private val owner: BadgePresenter,
    private val badgeInfo: BadgeInfo,
    private val badgeView: BadgeView,
    private val progressBar: ProgressBar?,
    private val content: ContentData,
    private val hideUpcoming: Boolean,
    private val imageView: View?,
    private val hideOnNow: Boolean,
    private val hideWatchStatus: Boolean,
    private val showOtherBadges: Boolean
) : Action {

    /**
     * Type strings other than the three below match no branch and leave the type badges as they
     * are.
     */
    override fun run() {
        // Handle badge type
        when (badgeInfo.type) {
            "upcoming" -> {
                // When the hide flag is set, the branch does nothing, so hideAll() is not called
                // either.
                if (!hideUpcoming) {
                    badgeView.hideAll()
                    badgeView.upcomingBadge.view.visibility = View.VISIBLE
                }
            }
            "on_now" -> {
                if (!hideOnNow) {
                    badgeView.hideAll()
                    badgeView.onNowBadge.view.visibility = View.VISIBLE
                }
            }
            "live" -> {
                badgeView.hideAll()
                badgeView.liveBadge.view.visibility = View.VISIBLE
            }
        }

        // Status strings that match no branch leave the status views untouched.
        if (!hideWatchStatus) {
            // Completed, partial and discontinuity share the same handling
            when (badgeInfo.status) {
                "ongoing" -> {

                    badgeView.hideAll()
                    badgeView.labelHolder.hide()
                    val iv = badgeView.iconHolder.view as ImageView
                    iv.setImageResource(R.drawable.ic_badge_status)
                    iv.visibility = View.VISIBLE
                    // Blink the icon while the recording is ongoing
                    val animation: Animation = AlphaAnimation(0.2f, 1.0f)
                    // Fades between 20% and full opacity over 800 ms each way, reversing forever
                    // until another status branch calls clearAnimation().
                    animation.duration = 800L
                    animation.repeatMode = Animation.REVERSE
                    animation.repeatCount = Animation.INFINITE
                    iv.startAnimation(animation)
                }
                "scheduled" -> {
                    // Converts seconds to milliseconds for the formatter, e.g. 90 becomes 90000,
                    // and formats the result as month/day.
                    val startTime = badgeInfo.startSeconds * 1000
                    val text = TimeUtils.formatTime(startTime, "M/d")
                    badgeView.hideAll()
                    val tvb = badgeView.labelHolder.view as TextView
                    // Stop any blinking left from the ongoing state
                    val iv = badgeView.iconHolder.view as ImageView
                    iv.clearAnimation()
                    iv.setImageResource(R.drawable.ic_badge_status)
                    iv.visibility = View.VISIBLE
                    tvb.visibility = View.VISIBLE
                    tvb.text = text
                }
                "completed", "partial", "discontinuity" -> {
                    badgeView.hideAll()
                    badgeView.labelHolder.hide()
                    // Stop any blinking left from the ongoing state
                    val iv = badgeView.iconHolder.view as ImageView
                    iv.clearAnimation()
                    iv.setImageResource(R.drawable.ic_badge_status)
                    iv.visibility = View.VISIBLE
                }
            }
        }

        // Handle progress bar
        if (progressBar != null) {
            // Example: type "on_now", progress 30, max 60 and a content that allows progress show
            // a bar at 30 of 60. Any "upcoming" item, zero progress or zero max hides the bar with
            // GONE.
            val showProgress = badgeInfo.type != "upcoming" &&
                               badgeInfo.progress > 0 &&
                               badgeInfo.max > 0  &&
                               ContentDataHelper.canShowProgress(content)
            if (showProgress) {
                progressBar.max = badgeInfo.max
                progressBar.progress = badgeInfo.progress
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }

        // Handle new and promoted badges
        // Live and New are mutually exclusive
        if (badgeInfo.type != "live" && badgeInfo.isNew) {
            badgeView.hideAll()
            badgeView.newBadge.view.visibility = View.VISIBLE
        }

        // Promoted runs after the new badge, so it replaces that badge whenever other badges are
        // not requested.
        if (!showOtherBadges && badgeInfo.isPromoted) {
            badgeView.hideAll()
            badgeView.promotedBadge.view.visibility = View.VISIBLE
        }

        // Always runs last, whatever the branches above applied.
        BadgePresenter.BadgeTextHelper.setBadgeLabel(content, badgeView)

    }

}
