/*
 * Base player for recorded content: the constructor rejects any session whose recording is missing
 * or lacks full details. Positions are reported relative to recording_start_time. recentsPending
 * is armed by onPlaybackPlaying and cleared by whichever of addRecents or notifyEndOfMedia records
 * a recent first. logContentType is overridable and runs on stop, stats reset and new sessions.
 * CatchupPlayer overrides addRecents and logContentType.
 */
package harmonic.playback;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.RecentsManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.data.Recording;

import media.config.MediaConfig;
import app.playback3.BasePlayer;
import app.mediasession.callback.MediaSession;

public class RecordingPlayer extends BasePlayer
{
	/**
	 * Non-null after construction, because the constructor throws otherwise.
	 */
	public final Recording	recording;
	/**
	 * Armed when playback starts playing; each recents path clears it before adding, giving at
	 * most one recent per playing stretch.
	 */
	public boolean			recentsPending;

	public RecordingPlayer(MediaSession mediaSession, Context context, Activity activity, MediaConfig mediaConfig, StreamSessionManager mediaSessionManager, String licenseUrl)
	{
		super(mediaSession, context, activity, mediaConfig, mediaSessionManager, licenseUrl);
		this.recording = mediaSession.currentSession.getRecording();
		if (this.recording == null || !RecordingUtils.isFullDetails(this.recording))
								{
			throw new IllegalArgumentException("Recording object should be full details recording!");
                                                }
                                        }


	@Override
	public final void onStopped(boolean logVideoStopped)
	{
		Logger2.getInstance().debug("k", "onStopped()");
		// Content type is logged before the base class handles the stop.
		logContentType();
		super.onStopped(logVideoStopped);
	}

	@Override
	public final void resetMediaStats()
	{
		super.resetMediaStats();
		if (!this.isPreviewMode)
		{
			logContentType();
			// Start position is relative to the recording start, as computed by
			// getCurrentPosition.
			String startPos = String.valueOf(getCurrentPosition());
			Logger2.getInstance().mediaStats.VideoStartPosition = startPos;
		}
	}

	@Override
	public void stopPlayback()
	{
		currentEpgEntry = null;
		programData = null;
		if (playback != null && loginController.getLoginStatus() == LoginStatus.LoggedIn)
		// only do following if above true
		{
			// A negative media time is stored as zero; getCurrentPosition reads this value.
			playbackPosition = Math.max(0, getMediaTime());

			if (!(hasError || ended))
			{
				addRecents();
						}
                                }
		super.stopPlayback();
                        }

	/**
	 * Add the recents for the recording.
	 */
	public void addRecents()
	{
		Logger2.getInstance().debug("k", "Add recents for recording player on playback stopped.");
		if (!this.isReady || !recentsPending)
		{
                        return;
                }
		if (recording != null)
		{
			if (playback != null)
                        {
				recentsPending = false;
				// Session duration is media time minus the recording range start: media time 5,000
				// with range start 2,000 gives 3,000.
				RecordingUtils.TimeRange playbackElapsedTime = RecordingUtils.getTimeRange(recording);
				long currentStartTime = playbackElapsedTime.start;
				long sessionDuration = getMediaTime() - currentStartTime;
				RecentsManager.log("Add recents for Recording.");
				RecentsManager.addRecent(RecentsManager.createRecent(ContentDataMapper.fromRecording(recording, null, false), sessionDuration, false));
                                }
                        }
                }

	/**
	 * Logs the current content type.
	 */
	public void logContentType()
	{
		if (recording != null)
		{
			Logger2.getInstance().sessionContentInfo.update(recording, "recording");
			Logger2.getInstance().contentInfo.update(recording, "recording");
			
			 // The live and past checks are independent: if both hold, the past label is written
			 // last, and if neither holds, ContentType keeps the value from update.
			 if (RecordingUtils.isLiveRecording(recording))
			 {
			     Logger2.getInstance().sessionContentInfo.ContentType = recording.category.contains("movies") == true ? "Live - Recording (Movie)"
                            : "Live - Recording (Show)";
			     Logger2.getInstance().contentInfo.ContentType = recording.category.contains("movies") == true ? "Live - Recording (Movie)"
	                            : "Live - Recording (Show)";
			}
			 
			if (RecordingUtils.isPastRecording(recording))
			{
				Logger2.getInstance().sessionContentInfo.ContentType = recording.category.contains("movies") == true ? "Recording (Movie)"
                        : "Recording (Show)";
			    Logger2.getInstance().contentInfo.ContentType = recording.category.contains("movies") == true ? "Recording (Movie)"
	                    : "Recording (Show)";
                }
            }
		Logger2.getInstance().mediaStats.update(garvetixMetrics);
        }

	/**
	 * Find the current position.
	 *
	 * @return the current position
	 */
	@Override
	public final long getCurrentPosition()
	{
		// Offset from recording start, floored at zero: playbackPosition 1,500 with start 1,000
		// gives 500, and 900 gives 0.
		long currentPosition = playbackPosition - recording.recording_start_time;
		if (currentPosition <= 0)
		{
			currentPosition = 0;
        }
		return currentPosition;
	}

	/**
     * @return the session key for the recording
     */
	@Override
	public final String getSessionKey()
	{
        return recording != null ? recording.id : null;
    }

	@Override
	public final void onNewPlaybackSession()
	{
		// Total length passed to the tracker is recording end minus recording start, and the media
		// is tracked as VOD.
		progressMilestoneTracker.start(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(), recording.recording_end_time - recording.recording_start_time);

		// Holding the Logger2 instance lock keeps the content type update and the start event
		// together for other code synchronizing on that instance.
		synchronized (Logger2.getInstance())
		{
			logContentType();
			Logger2.getInstance().debug("k", "log video start for recording named {}", recording.name);

			Logger2.getInstance().logEvent(new PlaybackStartedEvent("NA", contentId, "NA", sessionType.toString()));
		}
	}

	@Override
	public void notifyEndOfMedia()
	{
		super.notifyEndOfMedia();
		// Runs after the base end-of-media handling and records ClientUtils' elapsed time for the
		// recording.
		if (isReady && recentsPending && recording != null)
		{
			Logger2.getInstance().debug("k", "Add recents for recording player on EOM.");
			recentsPending = false;
			long elapsed = ClientUtils.getRecordingElapsedTime(recording);
			RecentsManager.log("Add recents for Recording.");
			RecentsManager.addRecent(RecentsManager.createRecent(ContentDataMapper.fromRecording(recording, null, false), elapsed, false));
		}
	}

	@Override
	public final void onPlaybackPlaying()
	{
		super.onPlaybackPlaying();
		// Arms recents so a later stop or end of media can record this session.
		recentsPending = true;
	}
}
