/*
 * Turns media session transport commands and custom actions into player operations for a single
 * MediaSession. Play, pause, stop and seek each branch on the ordinal of the session's state
 * holder, and the resulting work is posted as tasks to the player's main handler or passed to
 * startPlaybackForUri. Seek positions arrive in milliseconds and are cut to whole seconds. Live
 * seeks go through toProgramTime and a blackout transition lookup, then seekLive, which clamps the
 * position and may switch to catchup before seekLivePlayer seeks and resumes. The fragment's
 * interaction block can stop VOD and recording resume and catchup switches.
 */
package app.mediasession.callback

import android.animation.ValueAnimator
import app.animation2.AnimatorUpdateListener
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.TimingLogger
import androidx.fragment.app.Fragment
import audio.AudioSettings
import app.media2.CaptionState
import com.facebook.drawee.drawable.ScalingUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.ChannelBlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.blackout.BlackoutState
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.mediaengine.MobiAudioTrackType
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.dispatch2.ListenerAdapter
import app.engine.NativePlayer
import navigation.ModulePathResolver
import overlay.ShowOverlayTask
import app.playback3.PausePlaybackTask
import app.seekthumb.MediaSource
import io.reactivex.rxjava3.core.Observable
import tasks.PlayTask

/**
 * Session callback bound to one MediaSession; every override reads that session's state holder,
 * player and current session rather than keeping playback state of its own.
 */
class MediaSessionCallback(
    val mediaSession: MediaSession,
    playerFragment: PlayerFragment?
) : MediaSessionCompat.Callback() {
    /**
     * The PlayerFragment is cast to Fragment, so an implementation that is not a Fragment fails
     * here at construction; a null fragment passes and counts as not blocked below.
     */
    val fragment: Fragment? = playerFragment as Fragment?

    override fun onPlay() {
        val mediaSession = this.mediaSession
        // Resume happens only in state ordinal 4 with a paused player; any other combination
        // ignores the command. The player is assumed non-null once the first check passes.
        if (mediaSession.stateHolder.state.ordinal != 4 || !mediaSession.player!!.isPaused) {
            return
        }

        val mediaType = mediaSession.currentSession!!.mediaType

        if (mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            // Live resume seeks back to the position where playback paused, so seekLive can
            // re-check it against the seekable window, which may have moved on during the pause.
            val seekOffset = mediaSession.player!!.getMediaTime()
            seekLive(seekOffset)
            mediaSession.playerState = PlayerState.PLAY
        } else if (mediaType == MediaConstants.MEDIA_TYPE.VOD || mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
            // only play vod/recording if interaction isn't blocked
            val fragment = this.fragment
            // A null fragment means nothing can block interaction, so playback resumes.
            if (fragment == null || !(fragment as PlayerFragment).isInteractionBlocked) {
                val player = mediaSession.player
                // PlayTask is posted to the player's main handler rather than run here, which
                // keeps player calls on that handler's thread.
                player!!.mainHandler.post(
                    PlayTask(
                        player
                    )
                )
            }
        }
    }

    override fun onPause() {
        val mediaSession = this.mediaSession
        Logger2.getInstance().debug("MediaSession", "got command: PAUSE in state: {}", mediaSession.stateHolder.state)
        // Only state ordinal 4 posts a pause; in other states the command is logged and dropped.
        if (mediaSession.stateHolder.state.ordinal == 4) {
            val player = mediaSession.player
            player!!.mainHandler.post(PausePlaybackTask(player, 1))
        }
    }

    override fun onStop() {
        val mediaSession = this.mediaSession
        Logger2.getInstance().debug("MediaSession", "got command: STOP in state: {}", mediaSession.stateHolder.state)

        val stateHolder = mediaSession.stateHolder

        // Each state ordinal gets its own stop handling; ordinals not listed fall to the empty
        // else branch and do nothing.
        when (stateHolder.state.ordinal) {
            1 -> stateHolder.setState(State.STOPPED, true)

            2 -> {
                val player = mediaSession.player
                if (player != null) {
                    // Observable.create does nothing until subscribed, so subscribe() is what runs
                    // the ListenerAdapter. ignoreElements drops any emitted items and keeps only
                    // completion.
                    Observable.create(ListenerAdapter(6, mediaSession, player))
                        .ignoreElements().subscribe()
                }
            }

            3 -> stateHolder.setState(State.PLAYING, false)
            4 -> {
                val player = mediaSession.player
                if (player != null) {
                    Observable.create(ListenerAdapter(6, mediaSession, player))
                        .ignoreElements().subscribe()
                }
            }
            else -> {}
        }
    }

    override fun onSeekTo(pos: Long) {
        val mediaSession = this.mediaSession
        val controller = mediaSession.mediaController
        // Delta against the controller's last reported position decides how the seek is counted; a
        // delta of 0 counts as a rewind.
        val delta = pos - controller.playbackState.position

        val player = mediaSession.player
        if (player != null) {
            // update seek count
            val playbackStats = player.playbackStats
            val videoStats = player.videoStats
            if (delta > 0) {
                // The same counter is bumped in the global media stats and in both per-player
                // stats objects, so all three stay in step.
                Logger2.getInstance().mediaStats.updateCount("forward")
                videoStats.updateCount("forward")
                playbackStats.updateCount("forward")
            } else {
                Logger2.getInstance().mediaStats.updateCount("rewind")
                videoStats.updateCount("rewind")
                playbackStats.updateCount("rewind")
            }
        }

        val stateHolder = mediaSession.stateHolder
        Logger2.getInstance().debug(
            "MediaSession",
            "got command: SEEK to offset {} in state: {}",
            pos,
            stateHolder.state
        )

        when (stateHolder.state.ordinal) {
            // In these ordinals no seek is issued and the position is only stored for the request.
            // For example, pos 125700 stores 125, because the integer division drops the
            // remainder.
            1, 2, 3 -> {
                // store the requested seek position in seconds
                mediaSession.requestParams!!.seekPosition = pos.toInt() / 1000
            }

            4 -> {
                val session = mediaSession.currentSession
                val mediaType = session!!.mediaType
                // Live seeks need programInfo, since toProgramTime reads the program start time;
                // live sessions without it fall to the recording and VOD branch below.
                if (mediaType == MediaConstants.MEDIA_TYPE.LIVE && session!!.programInfo != null) {
                    val mediaTime = toProgramTime(pos)
                    val manager = mediaSession.blackoutController
                    // A non-null transition means the target time lies in a different blackout
                    // state from the current one; null means the seek stays within the current
                    // media.
                    val transition = manager.getBlackoutStateTransitionForMediaTime(mediaTime)

                    if (transition != null) {
                        Logger2.getInstance().debug("Blackout", "MobiMediaSession: Handle blackout transition")
                        val monitor = manager.channelController
                        val newState = transition.to
                        if (monitor != null) {
                            ChannelBlackoutController.log(
                                "Applying blackout state transition: from " + transition.from + " to " + newState
                            )
                            // The new state is stored and flagged as pending on the channel
                            // controller before any UI or playback change, so the controller sees
                            // the change even when no listener is set.
                            monitor.currentBlackoutState = newState
                            monitor.hasPendingBlackoutStateChange = true
                            // Primary only logs, while Alternate and SlateImage also show a toast;
                            // all three branches run only when the blackout controller has a
                            // listener.
                            if (newState is BlackoutState.Primary) {
                                val listener = manager.listener
                                if (listener != null) {
                                    BlackoutController.logDebug("Entering Primary Media")
                                }
                            } else if (newState is BlackoutState.Alternate) {
                                val listener = manager.listener
                                if (listener != null) {
                                    val alternateMediaId = newState.mediaId
                                    val blackoutController = manager
                                    BlackoutController.logDebug("Entering Alternate Media with mediaId: $alternateMediaId")
                                    blackoutController.showToast(blackoutController.getLocalizedString(2132017376))
                                }
                            } else if (newState is BlackoutState.SlateImage) {
                                val listener = manager.listener
                                if (listener != null) {
                                    val slateUrl = newState.imageUrl
                                    val blackoutController = manager
                                    BlackoutController.logDebug("Entering Image Slate Blackout with imageUrl: $slateUrl")
                                    // an empty slate URL falls back to the configured default image
                                    val imageUrl = if (slateUrl.length == 0) {
                                        AppManager.appDependencies.getClientConfig().getString("blackout_default_image")
                                    } else {
                                        slateUrl
                                    }
                                    // The slate overlay is built from the fallback-resolved URL,
                                    // and the view's own imageUrl is read again below.
                                    val view = BlackoutOverlayView(imageUrl, blackoutController.context, null, 0)
                                    blackoutController.showToast(blackoutController.getLocalizedString(2132017377))
                                    val enforcer = blackoutController.host
                                    Logger2.getInstance().debug("Blackout Enforcer", "Enforce Overlay Blackout")
                                    val enforcedSession = enforcer.mediaSession
                                    // Any session type other than MAIN is treated as secondary and
                                    // selects the other placeholder drawable.
                                    val isSecondary = enforcedSession.sessionType != MediaSessionType.MAIN
                                    AppManager.context
                                    val imageView = view.imageView
                                    if (imageView != null) {
                                        val hierarchy = imageView.hierarchy
                                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                        val placeholder = if (isSecondary) 2131230862 else 2131230863
                                        var url = view.imageUrl
                                        if (Build.VERSION.SDK_INT >= 28) {
                                            url = Regex("^http://", RegexOption.IGNORE_CASE).replace(url, "https://")
                                        }
                                        // A non-empty URL is loaded with the placeholder as its
                                        // failure image; an empty one shows the placeholder
                                        // directly without a load.
                                        if (url.length > 0) {
                                            hierarchy.setFailureImage(placeholder)
                                            imageView.setImageURI(url)
                                        } else {
                                            imageView.setImageResource(placeholder)
                                        }
                                    }
                                    val enforcedPlayer = enforcedSession.player
                                    val enforcedNativePlayer = enforcedPlayer!!.playback
                                    val handler = enforcedPlayer!!.mainHandler
                                    // The enforced player is paused, and its position updates
                                    // stopped, only while it is actively playing; a null engine or
                                    // any other state leaves it alone.
                                    if (enforcedNativePlayer != null && enforcedNativePlayer.playerState == PlayerState.PLAY) {
                                        handler.post(PausePlaybackTask(enforcedPlayer, 1))
                                        enforcedPlayer.stopPositionUpdates()
                                    }
                                    // The end reason is written both to the global media stats and
                                    // to the enforced player's own playback stats, with the same
                                    // reason and detail string.
                                    val stats = Logger2.getInstance().mediaStats
                                    val reason = MediaStats.EndReason.SYSTEM_INTERRUPT
                                    stats.setEndReason(reason, "blackout_restrictions")
                                    enforcedPlayer!!.playbackStats.setEndReason(reason, "blackout_restrictions")
                                    Logger2.getInstance().debug("e", "start black out in " + enforcedPlayer.tag)
                                    // Posting the overlay on the same handler queue as the pause
                                    // makes the overlay appear after the pause task has run.
                                    handler.post(ShowOverlayTask(enforcedPlayer, view))
                                    val clearedState = BlackoutState.SlateImage("")
                                    // After the slate is shown, the enforced session's channel
                                    // controller gets a SlateImage state with an empty URL in
                                    // place of the state set above; a null controller skips this.
                                    enforcedSession.blackoutController.channelController?.currentBlackoutState = clearedState
                                }
                            }
                        }
                        // Logs are flushed once per transition, whichever state is entered.
                        Logger2.getInstance().flush()

                        val sessionType = mediaSession.sessionType

                        // Primary and Alternate both restart playback from a freshly built live
                        // URI; a SlateImage transition does not restart playback here.
                        if (newState is BlackoutState.Primary) {
                            val streamStartPosition = mediaTime
                            Logger2.getInstance().debug(
                                "MediaSession",
                                "LIVE seeking to Primary absolute timetamp {}",
                                streamStartPosition
                            )

                            // The channel id from the content data is preferred; when it is
                            // missing or empty, the request's id is used to build the URI.
                            var channelId = ""
                            val contentData = mediaSession.currentSession!!.content
                            if (contentData != null) {
                                channelId = contentData.channelId
                            }
                            // The URI gets the seek position as whole seconds from program start,
                            // not the absolute mediaTime. For example, pos 60000 gives 60.
                            val uri = Uri.parse(
                                ModulePathResolver.buildMediaUri(
                                    MediaConstants.MEDIA_TYPE.LIVE,
                                    if (!StringUtils.isNullOrEmpty(channelId)) channelId else mediaSession.requestParams!!.id,
                                    (pos / 1000),
                                    false
                                )
                            )

                            Logger2.getInstance().debug(
                                "MediaSession",
                                "Switch to PRIMARY: seek to absolute timestamp {} (current time is {}, uri: {})",
                                pos,
                                TimeUtils.currentTime(),
                                uri
                            )
                            val nativePlayer = mediaSession.player!!.playback
                            // The player state is captured from the current engine before the
                            // restart, or CLOSED when there is no engine.
                            mediaSession.playerState = nativePlayer?.playerState ?: PlayerState.CLOSED
                            // Only the MAIN session restarts with the session's full
                            // configuration; other session types use a minimal one.
                            if (sessionType == MediaSessionType.MAIN) {
                                mediaSession.startPlaybackForUri(uri, mediaSession.configuration)
                            } else {
                                mediaSession.startPlaybackForUri(uri, mediaSession.createMinimalConfiguration())
                            }
                        } else if (newState is BlackoutState.Alternate) {
                            val alternateMediaId = newState.mediaId

                            val streamStartPosition = mediaTime
                            Logger2.getInstance().debug(
                                "MediaSession",
                                "LIVE seeking to alternate {} absolute timetamp {}",
                                alternateMediaId,
                                streamStartPosition
                            )

                            // we're seeking to alternate media ID. Add the alternate param
                            // to the video URL we'd have otherwise used. Pass that into playback.
                            var channelId = ""
                            val contentData = mediaSession.currentSession!!.content
                            if (contentData != null) {
                                channelId = contentData.channelId
                            }
                            val originalUri = Uri.parse(
                                ModulePathResolver.buildMediaUri(
                                    MediaConstants.MEDIA_TYPE.LIVE,
                                    if (!StringUtils.isNullOrEmpty(channelId)) channelId else mediaSession.requestParams!!.id,
                                    (pos / 1000),
                                    false
                                )
                            )
                            // The alternate URI is the same live URI as for Primary, with the
                            // alternate media id added as a query parameter.
                            val uri = originalUri.buildUpon()
                                .appendQueryParameter("alternate_media_id", alternateMediaId)
                                .build()

                            Logger2.getInstance().debug(
                                "MediaSession",
                                "Switch to ALT: seek to program start time {}, seek to time {}, current time is {}, uri: {})",
                                mediaSession.currentSession!!.programInfo.program.start_time,
                                pos,
                                TimeUtils.currentTime(),
                                uri
                            )
                            val nativePlayer = mediaSession.player!!.playback
                            mediaSession.playerState = nativePlayer?.playerState ?: PlayerState.CLOSED
                            if (sessionType == MediaSessionType.MAIN) {
                                mediaSession.startPlaybackForUri(uri, mediaSession.configuration)
                            } else {
                                mediaSession.startPlaybackForUri(uri, mediaSession.createMinimalConfiguration())
                            }
                        }
                    } else {
                        Logger2.getInstance().debug(
                            "MediaSession",
                            "LIVE seeking in the same media ID to absolute timetamp {}",
                            mediaTime
                        )
                        // Without a blackout change, the seek stays on the current stream and goes
                        // through the live clamping and catchup rules.
                        seekLive(mediaTime)
                    }
                } else {
                    // An ongoing linear recording may be close enough to real time to continue as
                    // live instead of seeking inside the recording.
                    if (mediaType == MediaConstants.MEDIA_TYPE.RECORDING && session!!.content
                        .isLinear() && mediaSession.currentSession!!.isOngoing
                    ) {
                        val mediaTime = toProgramTime(pos)
                        val current = mediaSession.currentSession
                        val contentData = current?.content
                        val channel = contentData
                            ?.channel

                        // close enough to the live edge: continue on the live stream
                        val now = TimeUtils.currentTime()
                        // Times within the channel delay of now count as live. For example, now
                        // 10000 and delay 30 give a threshold of 9970, so a mediaTime of 9980
                        // switches to live and 9960 seeks in the recording.
                        if (mediaTime >= now - mediaSession.playbackMonitor.channelDelay(channel)) {
                            Logger2.getInstance().flush()
                            val liveTime = toProgramTime(pos)
                            // The live switch returns right away, so the recording seek below is
                            // skipped.
                            mediaSession.switchToLive(
                                mediaSession.currentSession!!.programData,
                                liveTime
                            )
                            Logger2.getInstance().debug(
                                "MediaSession",
                                "ONGOING RECORDING seeking to live timestamp {}",
                                liveTime
                            )
                            return
                        }
                    }
                    val current = mediaSession.currentSession
                    if (current!!.mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
                        val mediaTime: Long
                        val rec = current!!.recording

                        // A recording seek is absolute: the recording window's start plus whole
                        // seconds of pos. For example, start 5000 and pos 42900 give 5042.
                        mediaTime = RecordingUtils.getTimeWindow(rec).start + pos / 1000
                        Logger2.getInstance().debug(
                            "MediaSession",
                            "RECORDING seeking to absolute timestamp {}",
                            mediaTime
                        )
                        mediaSession.player!!.seek(mediaTime)
                    } else if (current!!.mediaType == MediaConstants.MEDIA_TYPE.VOD) {
                        Logger2.getInstance().debug("MediaSession", "VOD seeking to relative offset {}", pos)
                        // A VOD seek is relative, so only the millisecond to second cut is
                        // applied; pos 42900 seeks to 42.
                        mediaSession.player!!.seek(pos / 1000)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Converts a millisecond offset into the program into an absolute time by adding the program
     * start time. For example, pos 90500 and start_time 1000 give 1090. Requires a current session
     * with programInfo.
     */
    fun toProgramTime(pos: Long): Long {
        val startTime = mediaSession.currentSession!!.programInfo.program.start_time
        return (pos / 1000) + startTime
    }

    /**
     * Seeks a live stream to an absolute time. Times at or past the live position are clamped to
     * it. Times before the seekable window go either to a direct seek, a catchup recording or the
     * live edge, and times inside the window are seeked directly.
     */
    fun seekLive(requested: Long) {
        var position = requested
        val mediaSession = this.mediaSession
        val livePosition = MediaPlaybackUtil.livePosition(mediaSession)
        // Any request at or beyond live, including exactly live, is replaced by the live position
        // itself.
        if (position >= livePosition) {
            Logger2.getInstance().debug("MediaSession", "tried to seek past the live point, jumping to live")
            position = livePosition
        }
        val channel = mediaSession.currentSession!!.content.channel
        val monitor = mediaSession.playbackMonitor
        // positions before the seekable window need catchup or are clamped to live
        if (position < Math.max(monitor.bufferStart(channel), monitor.startoverStart(channel))) {
            val session = mediaSession.currentSession
            val contentData = session!!.content
            if (contentData != null) {
                val sessionChannel = contentData.channel
                // Channels without programData or a channel, or whose program has startover or
                // catchup enabled, skip this path; only when neither flag is set and MediaSource
                // reports live-seek support is the player seeked directly, even to a time before
                // the window.
                if (session!!.programData != null && sessionChannel != null &&
                    !session!!.programData.is_startover_enabled && !session!!.programData.is_catchup_enabled &&
                    MediaSource.supportsLiveSeek(sessionChannel)
                ) {
                    seekLivePlayer(position)
                    return
                }
            }
            // Catchup restarts playback from the program's recording rather than seeking in the
            // live buffer.
            if (mediaSession.currentSession!!.hasCatchup()) {
                val fragment = this.fragment
                // A blocked fragment drops the catchup switch entirely, so no seek of any kind
                // happens.
                if (fragment != null && (fragment as PlayerFragment).isInteractionBlocked) {
                    return
                }
                val program = mediaSession.currentSession!!.programInfo.program
                Logger2.getInstance().debug(
                    "MediaSession",
                    "Switch to catchup: seek to absolute timestamp {} (current time is {})",
                    position,
                    TimeUtils.currentTime()
                )
                // The recording offset is relative to program start. For example, position 4100
                // with start_time 3600 requests offset 500.
                val uri = Uri.parse(
                    ModulePathResolver.buildMediaUri(MediaConstants.MEDIA_TYPE.RECORDING, program.id, position - program.start_time, true)
                )
                val nativePlayer = mediaSession.player!!.playback
                mediaSession.playerState = nativePlayer?.playerState ?: PlayerState.CLOSED
                mediaSession.startPlaybackForUri(uri, mediaSession.configuration)
                return
            }
            // Without catchup, a position before the window falls back to the live position rather
            // than the requested one.
            seekLivePlayer(livePosition)
            return
        }
        seekLivePlayer(position)
    }

    /**
     * Seeks the player only when the target differs from its current media time, then resumes it
     * if it is paused.
     */
    fun seekLivePlayer(position: Long) {
        val mediaSession = this.mediaSession
        Logger2.getInstance().debug(
            "MediaSession",
            "current media time {}, requested time {}",
            mediaSession.player!!.getMediaTime(),
            position
        )
        // Skips a seek to the time already being played; the resume check below still runs.
        if (position != mediaSession.player!!.getMediaTime()) {
            Logger2.getInstance().debug("MediaSession", "seeking to position {}", position)
            mediaSession.player!!.seek(position)
        }
        // Resume is posted as a PlayTask on the main handler, so it runs after any work already
        // queued there.
        if (mediaSession.player!!.isPaused) {
            Logger2.getInstance().debug("MediaSession", "resuming playback on live player directly")
            val player = mediaSession.player
            player!!.mainHandler.post(PlayTask(player))
        }
    }

    /**
     * A remote play request starts playback through the same path as internal restarts, using a
     * fresh default configuration.
     */
    override fun onPlayFromUri(uri: Uri, extras: Bundle?) {
        val config = PlaybackConfiguration()
        // add timing logger to start playback
        config.timingLogger = TimingLogger("PlaybackStartTime", "remote uri playback invoke")
        mediaSession.startPlaybackForUri(uri, config)
    }

    /**
     * Actions are matched by exact string, and unknown actions are ignored. Every branch that
     * touches the player does nothing when there is no player.
     */
    override fun onCustomAction(action: String, extras: Bundle) {
        val mediaSession = this.mediaSession
        when (action) {
            "setAudioTrackCustomAction" -> {
                // get audio type
                val type = MobiAudioTrackType
                    .values()[extras.getInt("audioTrackTypePreference")]
                // Bundle.getString returns null for a missing key, so language and raw language
                // may reach AudioSettings as null. Bundle.getInt gives 0 for a missing track type,
                // which selects the first enum constant.
                val language =
                    extras.getString("audioTrackLanguagePreference")
                val rawLanguage =
                    extras.getString("audioTrackRawLanguagePreference")
                val player = mediaSession.player

                if (player != null) {
                    val settings = AudioSettings(language, type, rawLanguage)
                    val nativePlayer = player.playback
                    // Audio settings apply only when the engine is a NativePlayer; other engine
                    // types, or none, leave the tracks unchanged.
                    if (nativePlayer is NativePlayer) {
                        nativePlayer.applyAudioSettings(settings)
                    }
                }
            }

            "toggleAudioTrackCustomAction" -> {
                // get whether audio should be playing or not
                val state = extras.getBoolean("audioTrackState", true)
                val player = mediaSession.player

                if (player != null) {
                    // The audioTrackState flag, true when missing, is passed to setSuspended
                    // unchanged.
                    player.setSuspended(state)
                }
            }

            "fadeInAudioCustomAction" -> fadeAudio(1f, 0f)

            "fadeOutAudioCustomAction" -> fadeAudio(0f, 1f)

            "autoResumeCustomAction" -> {
                // A missing flag turns auto resume on.
                val state = extras.getBoolean("autoResumeState", true)
                mediaSession.contentManager.autoResume = state
            }

            "muteCustomAction" -> {
                // A missing flag means unmute.
                val state = extras.getBoolean("muteState", false)
                val player = mediaSession.player
                if (player != null) {
                    Logger2.getInstance().info("e", "mute({})", state)
                    val mediaPlayer = player.playback
                    // Mute sets the engine volume to 0 and unmute sets it to 1; without an engine
                    // only the suspended flag is updated. That flag gets the inverse of the mute
                    // state.
                    mediaPlayer?.let {
                        if (state) {
                            it.setVolume(0f)
                        } else {
                            it.setVolume(1f)
                        }
                    }
                    // notify player of mute state
                    player.setSuspended(!state)
                }
            }

            "ccCustomAction" -> {
                // A missing flag turns captions off. The global caption state is set first, then
                // the change is emitted to subscribers, so they read the new value.
                val state = extras.getBoolean("ccState")
                CaptionState.captionsEnabled = state
                CaptionState.enabledChanges.onNext(state)
                val player = mediaSession.player
                if (player != null) {
                    // The current player reapplies caption settings at once; players created later
                    // read the global state.
                    player.updateCcSettings()
                }
            }
        }
    }

    /**
     * Fades the player's volume from startVolume to targetVolume over FADE_DURATION_MS; without a
     * player engine nothing happens.
     */
    fun fadeAudio(startVolume: Float, targetVolume: Float) {
        // ValueAnimator must be started on a thread with a Looper, so this runs on such a thread,
        // normally the main thread. Calling it again starts a second animator without cancelling
        // the first.
        val player = mediaSession.player ?: return
        if (player.playback == null) return
        val animator = ValueAnimator.ofFloat(startVolume, targetVolume)
        animator.duration = FADE_DURATION_MS
        // Kind 2: each animated value becomes the player's volume.
        animator.addUpdateListener(AnimatorUpdateListener(player, 2))
        animator.start()
    }

    /**
     * Every media button intent is reported as handled without calling the superclass, so the
     * default mapping of buttons to onPlay, onPause and the other callbacks never runs from this
     * path.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        return true
    }

    companion object {
        /**
         * Length of one volume fade in milliseconds, so each fade takes one second.
         */
        const val FADE_DURATION_MS = 1000L
    }
}
