package com.symerex.client.connect.core.media.blackout

import android.content.Context
import app.blackout.BlackoutStateTransition
import app.blackout.PlaybackStateCallback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.toFormattedTimeWithDate
import app.mediasession.callback.MediaSession

/**
 * Manages blackout state and transitions for the media player.
 *
 * This class coordinates between the EPG data (program timelines) and the media session
 * to determine when and how to switch between primary, alternate, and slate content.
 *
 * @param host The MediaSession.BlackoutHost instance
 * @param listener The MediaSession.BlackoutListener instance
 * @param api The BlackoutAPI instance
 * @param context The context used to show toasts.
 * @param toastsEnabled Flag to control whether debug toasts are shown.
 */
class BlackoutController(
    val host: MediaSession.BlackoutHost,
    val listener: MediaSession.BlackoutListener,
    val api: BlackoutAPI,
    val context: Context,
    val toastsEnabled: Boolean,
) {
    /**
     * A helper function to get a localized string.
     */
    fun getLocalizedString(resId: Int): String {
        return AppManager.clientDictionary.getString(resId)
    }

    /**
     * A helper to show a toast message if toasts are enabled.
     */
    fun showToast(message: String) {
        if (toastsEnabled) {
            ToastHelper.show(context, message, ToastHelper.Duration.LONG, 24)
        }
    }

    /**
     * The last controller that was stopped.
     */
    var stoppedController: ChannelBlackoutController? = null

    /**
     * The current active controller for the channel being actively tracked.
     */
    var channelController: ChannelBlackoutController? = null

    /**
     * Poller to handle playback state callbacks for the BlackoutController.
     */
    val timelinePoller: PlaybackStateCallback = PlaybackStateCallback(this)

    /**
     * Checks the provided media time against the blackout timeline to determine the target
     * BlackoutState. This function acts as a policy provider and defaults to the primary media state.
     *
     * @return The next required BlackoutState, or null if no change is needed.
     */
    fun getBlackoutStateTransitionForMediaTime(mediaTime: Long): BlackoutStateTransition? {
        // Without an active channel controller there is nothing to compare against, so this
        // reports "no transition", the same as an unchanged state.
        val controller = channelController ?: return null
        val policyMediaTime = mediaTime.toFormattedTimeWithDate()
        val mediaTimeString = mediaTime.toFormattedTimeWithDate()
        val timelineStore = controller.timelineStore

        val targetState: BlackoutState
        timelineStore.lastCheckedTime = mediaTime
        // Step 1: Find the program the player should be in.
        val targetProgram = timelineStore.getProgramAt(mediaTime)

        // When no program covers this time, such as a gap in the schedule, the current state is
        // kept, so no transition is reported.
        if (targetProgram == null) {
            ChannelBlackoutController.log("No program found for media time $mediaTimeString ($mediaTime)." +
                        "Returning last known active blackout state: ${controller.currentBlackoutState}")
            targetState = controller.currentBlackoutState
        } else {
            // Found a program. Now check for its blackout rules.
            val rule = timelineStore.getBlackoutAt(mediaTime)

            // A program with no rule at this time maps to the channel's primary media, so leaving
            // a blackout window returns playback to primary.
            targetState = rule?.toBlackoutState() ?: BlackoutState.Primary(controller.primaryMediaId)

        }
        ChannelBlackoutController.log("getBlackoutStateTransitionForMediaTime() - policyMediaTime: $policyMediaTime, targetState: $targetState, currentBlackoutState: ${controller.currentBlackoutState}")

        // State Transition Timing Logic
        if (controller.currentBlackoutState == targetState) {
            ChannelBlackoutController.log("No change in blackout state.")
            return null
        }

        val oldState = controller.currentBlackoutState
        val newState = targetState
        ChannelBlackoutController.log("Blackout state transition detected: from $oldState to $newState")


        // The controller's currentBlackoutState is not updated here; the caller gets the old and
        // new state and applies the change.
        return BlackoutStateTransition(oldState, newState)
    }

    /**
     * Checks if the program at its midpoint has a blackout rule, using the correct, current playhead time.
     */
    fun hasBlackoutAtProgramMidpoint(): Boolean {
        val controller = channelController ?: return false
        val session = host.mediaSession
        val currentSession = session.currentSession

        val currentProgram = currentSession?.getProgramData()

        if (currentProgram == null) {
            logDebug("Current program is null, cannot check for blackout.")
            return false
        }

        val startTime = currentProgram.start_time
        val endTime = currentProgram.end_time

        // Adding half the span to the start avoids overflowing start + end. For example, start
        // 1000 and end 4600 give 1000 + 1800 = 2800.
        val midpoint = startTime + (endTime - startTime) / 2
        val timelineStore = controller.timelineStore
        val midpointProgram = timelineStore.getProgramAt(midpoint)
        // The result is false if no program covers the midpoint or that program has no timeline.
        val timeline = if (midpointProgram != null) timelineStore.timelines[midpointProgram] else null
        val isBlackedout = timeline?.hasBlackout() ?: false
        return isBlackedout
    }

    /**
     * A non-destructive check to see if the current program has any blackout rules at all.
     */
    fun isProgramBlackedOut(): Boolean {
        val controller = channelController ?: return false
        val currentProgram = host.mediaSession.currentSession?.getProgramData()

        if (currentProgram == null) {
            logDebug("Current program is null, cannot check for blackout.")
            return false
        }

        // Unlike the midpoint check, this covers the whole start-to-end range, so a rule anywhere
        // in the program counts.
        return controller.timelineStore.hasBlackoutInRange(
            currentProgram.start_time,
            currentProgram.end_time)

    }

    fun notifyBlackoutStateOnPlayback(actualState: BlackoutState) {
        logDebug("notifyBlackoutStateOnPlayback: $actualState")
        val controller = channelController ?: return
        // Only the kind of state is compared, not its media id or image URL.
        val isExpectedState = actualState.javaClass == controller.currentBlackoutState.javaClass
        val expectedState = controller.currentBlackoutState

        ChannelBlackoutController.log("confirmStateTransition() - actualState: $actualState, expectedBlackoutState: $expectedState, isExpectedState: $isExpectedState")


        // The pending flag is cleared whether or not the played state matched the expected one.
        controller.hasPendingBlackoutStateChange = false
    }

    /**
     * Stops the active controller's timeline polling and clears its observer.
     */
    fun stop(debugReason: String) {
        Logger2.getInstance().debug(
            "BlackoutController",
            "Stop() called! Reason: $debugReason Current state: $this"
        )
        // Clearing the field first makes the query methods return their "no controller" results
        // once stop begins.
        val controller = channelController
        channelController = null
        controller?.let {
            it.timelineStore.stopPolling()
            // Removing the observer makes BlackoutTimelineConsumer drop any poll result that
            // arrives after the stop.
            it.timelineStore.pollObservable = null
            stoppedController = it
        }
    }



    override fun toString(): String {
        return "BlackoutController state: Channel=null ActiveController=$channelController)"
    }

    companion object {
        @JvmStatic
        fun logDebug(message: String) {
            Logger2.getInstance().debug("BlackoutController", message)
        }

        /** [showToast] of [owner], for callers outside the instance. */
        @JvmStatic
        fun showToast(owner: BlackoutController, message: String) {
            owner.showToast(message)
        }

        /** [getLocalizedString] of [owner], for callers outside the instance. */
        @JvmStatic
        fun getLocalizedString(owner: BlackoutController, resId: Int): String = owner.getLocalizedString(resId)
    }
}
