/*
 * Player for on-demand content whose VideoOnDemandData comes from the session content at
 * construction. Stop, stats reset and new-session hooks refresh the content and session content
 * info from that item. Recents are added directly with no pending flag. stopPlayback records the
 * current media time, and end of media records the item's full duration. Positions are raw media
 * time.
 */
package harmonic.playback;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.RecentsManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.data.VideoOnDemandData;

import media.config.MediaConfig;
import app.playback3.BasePlayer;
import app.mediasession.callback.MediaSession;

public final class VodPlayer extends BasePlayer
{
	public final VideoOnDemandData	vod;

	public VodPlayer(MediaSession mediaSession, Context context, Activity activity, MediaConfig mediaConfig, StreamSessionManager mediaSessionManager, String licenseUrl)
	{
		super(mediaSession, context, activity, mediaConfig, mediaSessionManager, licenseUrl);

		// getSessionKey and onNewPlaybackSession dereference vod without a null check, while the
		// recents paths check it.
		this.vod = mediaSession.currentSession.content.vod;
	}


	@Override
	public final void onStopped(boolean logVideoStopped)
	{
		// Program state is cleared before the content info is logged and the base class stops.
		currentEpgEntry = null;
		programData = null;
		Logger2.getInstance().debug("l", "onStopped()");
		Logger2.getInstance().contentInfo.update(vod, null);
		Logger2.getInstance().sessionContentInfo.update(vod, null);
		super.onStopped(logVideoStopped);
	}

	@Override
	public final void resetMediaStats()
	{
		super.resetMediaStats();
		if (!this.isPreviewMode)
		{
			Logger2.getInstance().contentInfo.update(vod, null);
			Logger2.getInstance().sessionContentInfo.update(vod, null);
		}
	}

	@Override
	public final void stopPlayback()
	{
		Logger2.getInstance().debug("l", "stop PlaybackInstance: {}", playback);
		if (playback != null && loginController.getLoginStatus() == LoginStatus.LoggedIn)// only
																						// do
																						// following
																						// if
																						// above
																						// true
		{
			// A negative media time is stored as zero.
			playbackPosition = Math.max(0, getMediaTime());

			if (!(hasError || ended))
			{
				Logger2.getInstance().debug("l", "Recents Add VOD");
				if (this.isReady)
				{
					if (vod != null)
					{
						if (playback != null)
						{
							// The recent's duration is the media time read again here, not the
							// clamped playbackPosition.
							long duration = getMediaTime();
							RecentsManager.log("Add recents for vod");
							RecentsManager.addRecent(RecentsManager.createRecent(ContentDataMapper.fromVod(vod), duration, false));
						}
                                }
                        }
                }
                        }
		super.stopPlayback();

                        }
                        
	/**
	 * Find the current position.
	 *
	 * @return the current position
	 */
	@Override
	public final long getCurrentPosition()
	{
		// Raw media time with no offset, unlike RecordingPlayer's recording-relative position.
		long currentPosition = getMediaTime();
		return currentPosition;
	}

	/**
	 * @return the session key for the VOD
     */
	@Override
	public final String getSessionKey()
	{
		return vod.id;
                }

	@Override
	public final void onNewPlaybackSession()
	{
		// Total length for the milestone tracker is the item's own duration.
		progressMilestoneTracker.start(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(), vod.duration);
		synchronized (Logger2.getInstance())
		{
			Logger2.getInstance().sessionContentInfo.update(vod, null);
			Logger2.getInstance().mediaStats.update(garvetixMetrics);
			Logger2.getInstance().debug("l", "Log video start for on demand item named {}", vod.name);

			Logger2.getInstance().logEvent(new PlaybackStartedEvent("NA", contentId, "NA", sessionType.toString()));
		}
	}

	@Override
	public final void notifyEndOfMedia()
	{
		super.notifyEndOfMedia();
		// There is no pending flag, so this adds a full-duration recent on every end of media
		// while ready.
		if (isReady && vod != null)
		{
			long duration = vod.duration;
			RecentsManager.log("Add recents for vod");
			RecentsManager.addRecent(RecentsManager.createRecent(ContentDataMapper.fromVod(vod), duration, false));
				}
			}
}
