/*
 * Handles each polled BlackoutTimeline in order: it logs it, finds the channel's
 * ChannelBlackoutController through the checker's poll observable, and marks a pending transition
 * when the last seen program's blackout status has changed. For a catchup or recording session
 * whose program is blacked out at its midpoint, it restarts playback on the live URI of that
 * program's channel. On the main session that switch also puts the user experience model in live
 * mode with that channel as content. Last, it reports the current program's blackout status
 * through the session's blackout callback.
 */
package com.symerex.client.connect.core.media.blackout

import android.net.Uri
import app.blackout.BlackoutRangeChecker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import functions.Consumer
import navigation.ModulePathResolver
import app.media2.PlaybackController
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust

/**
 * A consumer that implements Consumer<BlackoutTimeline> and handles the polled timeline.
 */
class BlackoutTimelineConsumer(val blackoutManager: BlackoutRangeChecker) : Consumer<BlackoutTimeline> {
    override fun accept(timeline: BlackoutTimeline) {
        val timelineString = timeline.blackouts.joinToString("\n", transform = { it.toString() })
        val timelineDebug = "BlackoutTimeline(" +
                "startTimeSec=${timeline.startTimeSec}, " +
                "endTimeSec=${timeline.endTimeSec}, " +
                "channelId=${timeline.channelId}, " +
                "primaryMediaId=${timeline.primaryMediaId}" +
                " blackouts=$timelineString" +
                ")"
        BlackoutRangeChecker.log("New Timeline after polling for range... $timelineDebug")

        // BlackoutController.stop sets pollObservable to null, so timelines that arrive after a
        // stop are only logged and change nothing.
        val observer = blackoutManager.pollObservable ?: return
        val program = timeline.programData
        // The cast needs the observable to be an ObservableJust holding a
        // ChannelBlackoutController; any other observable or value throws ClassCastException.
        val channelController = (observer as ObservableJust<*>).get() as ChannelBlackoutController
        if (program != null) {
            val lastSeenProgram = channelController.lastSeenProgram
            // Only a timeline for the same program id as the last seen one, whose blackout status
            // differs from the recorded one, updates the status and raises the flag. For example,
            // recorded false with a timeline that now has a blackout sets the status to true and
            // the flag on.
            if (lastSeenProgram != null && program.id == lastSeenProgram.program.id &&
                timeline.hasBlackout() != channelController.lastKnownBlackoutStatus
            ) {
                channelController.lastKnownBlackoutStatus = timeline.hasBlackout()
                channelController.hasPendingStateTransition = true
            }
        }

        // Without a media session controller, the catchup check and the blackout callback are both
        // skipped.
        val sessionController = channelController.mediaSessionController ?: return
        val blackoutController = sessionController.controller as BlackoutController
        val listener = blackoutController.listener
        // Read before any switch to live, so the callback below reports the status of the program
        // that was playing.
        val isBlackedOut = blackoutController.isProgramBlackedOut()
        val mediaSession = listener.mediaSession
        val session = mediaSession.currentSession
        val sessionType = mediaSession.sessionType
        // Only catchup sessions and recordings get the midpoint check; other sessions go straight
        // to the callback.
        if (session != null && (session.isCatchup || session.mediaType == MediaConstants.MEDIA_TYPE.RECORDING)) {
            val data = session.getProgramData()
            if (data != null) {
                // Look up the blackout status at the midpoint of the catchup/recording program.
                val activeController = mediaSession.blackoutController.channelController
                val hasBlackout: Boolean
                if (activeController != null) {
                    val startTime = data.start_time
                    val endTime = data.end_time
                    val timelineStore = activeController.timelineStore
                    // For a program from 1000 to 2000 the midpoint is (2000 - 1000) / 2 + 1000 =
                    // 1500; integer division drops any half.
                    val midpointProgram = timelineStore.getProgramAt((endTime - startTime) / 2 + startTime)
                    // No program at the midpoint, or no stored timeline for it, counts as no
                    // blackout.
                    val programTimeline = if (midpointProgram == null) null else timelineStore.timelines[midpointProgram]
                    hasBlackout = programTimeline?.hasBlackout() ?: false
                } else {
                    hasBlackout = false
                }
                if (hasBlackout) {
                    Logger2.getInstance().debug(
                        "Blackout Enforcer",
                        "Catchup/Recording program is blacked out. Switching to live channel"
                    )
                    val channelId = data.channel_id
                    val uri = Uri.parse(ModulePathResolver.buildMediaUri(MediaConstants.MEDIA_TYPE.LIVE, channelId, -1L, false))
                    // The shared user experience model changes only on the main session, and only
                    // when startPlaybackForUri returns true.
                    if (sessionType == MediaSessionType.MAIN) {
                        if (mediaSession.startPlaybackForUri(uri, mediaSession.configuration)) {
                            val userExperienceModel = PlaybackController.getInstance().userExperienceModel
                            userExperienceModel.mode = UserExperienceModel.Mode.LIVE_MODE
                            val channel = AppManager.appDependencies.epgRepository
                                .getChannel(channelId)
                            // An unknown channel id leaves the content unchanged even though the
                            // mode is already live.
                            if (channel != null) {
                                userExperienceModel.content = ContentDataMapper.mapChannel(channel)
                            }
                        }
                    } else {
                        mediaSession.startPlaybackForUri(uri, mediaSession.configuration)
                    }
                }
            }
        }
        val channel = sessionController.channel as Channel
        mediaSession.blackoutCallback.onProgramBlackoutChecked(channel, sessionType, isBlackedOut)
    }
}
