/*
 * Plays a catchup or start-over program through RecordingPlayer's recording machinery, taking its
 * program from the session's content data. The constructor wraps that content's program in a
 * CurrentProgram. It copies a missing category or genre list from the program onto the recording.
 * It also decides once whether the session counts as start-over. stopPlayback and notifyEndOfMedia
 * both lead to at most one catchup recent, guarded by the inherited recentsPending flag that
 * onPlaybackPlaying arms. logContentType labels the logged content from the program's catchup and
 * start-over flags and whether the program is live.
 */
package harmonic.playback;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.CurrentProgram;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.RecentsManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import media.config.MediaConfig;
import app.mediasession.callback.MediaSession;

public final class CatchupPlayer extends RecordingPlayer
{
  /**
   * Program for this session, or null when the session has no content data; every use below checks
   * both it and its programData for null.
   */
  public final CurrentProgram epg;
  /**
   * Session recording after the category and genre fill-in; this is the object handed to
   * RecentsManager and to the content loggers.
   */
  public final Recording      recording2;
  /**
   * True only when the recording is live and the program has start-over enabled; fixed at
   * construction and passed with every catchup recent.
   */
  public final boolean        startOver;


  public CatchupPlayer(MediaSession mediaSession, Context context, Activity activity, MediaConfig mediaConfig,
           StreamSessionManager mediaSessionManager, String licenseUrl)
          {
      super(mediaSession, context, activity, mediaConfig, mediaSessionManager, licenseUrl);
  Recording recording = mediaSession.currentSession.getRecording();
  ContentData contentData = mediaSession.currentSession.content;
  epg = (contentData != null ? new CurrentProgram(contentData.program) : null);

  // Only an empty category is replaced, so a category the recording already carries is kept over
  // the program's.
  if (recording != null && StringUtils.isEmpty(recording.category) && epg != null)
          {
    ProgramData epgData = epg.programData;
    if (epgData != null)
              {
      recording.category = epgData.category;
              }
          }

  if (recording != null && epg != null)
          {
    ProgramData epgData = epg.programData;
    if (epgData != null)
              {
      // Same rule for the genre list: the program's list is used only when the recording's is
      // empty.
      if (StringUtils.isEmpty(recording.genre_list))
                  {
        recording.genre_list = epgData.genre_list;
                  }
              }
          }

  // Assigned after the fill-in steps so the final field holds the enriched recording.
  recording2 = recording;

  boolean startOverAvailable = false;
  if (recording2 != null)
          {
    if (RecordingUtils.isLiveRecording(recording2))
    {
      if (epg != null)
      {
        ProgramData programData = epg.programData;
        if (programData != null)
        {
          if (programData.is_startover_enabled)
          {
            startOverAvailable = true;
          }
        }
      }
    }
  }

  startOver = startOverAvailable;
      }

  @Override
  public final void stopPlayback()
          {
    currentEpgEntry = null;
    programData = null;

      if ((playback != null) && (loginController.getLoginStatus() == LoginStatus.LoggedIn))
    // only do following if above true
              {
      // A negative media time is stored as zero.
      playbackPosition = Math.max(0, getMediaTime());

      // Sessions that errored or ended add no recent here; the end-of-media path records its own
      // full-duration entry instead.
      if (!(hasError || ended))
                  {
        addRecents();
                  }
              }
      super.stopPlayback();
          }

  @Override
  public final void addRecents()
          {
    // Requires a ready player and an armed flag; the flag is cleared before any early return
    // below, so a later stop or end of media will not add this recent.
    if (!this.isReady || !recentsPending)
    {
      return;
    }
    if (epg != null && epg.programData != null && playback != null)
      {
      recentsPending = false;

      long STime = getMediaTime();
      long currentStartTime = epg.programData.start_time;
      // Elapsed is media time minus program start: media time 1,000,500 with start 1,000,000 gives
      // 500; a media time before the start records nothing.
      long elapsed = STime - currentStartTime;
      if (elapsed < 0)
              {
        return;
              }
      long duration = epg.programData.duration;
  
      // clip the duration based on program duration
      final long sessionDuration = Math.min(elapsed, duration);
      
      RecentsManager.addCatchupRecent(epg, recording2, sessionDuration, startOver);
    }
          }

  @Override
  public final void logContentType()
          {
    // Stays empty when there is no program or neither flag is set; catchup is chosen over
    // start-over when both are set.
    String logContentType = "";
    ProgramData programData = (epg != null) ? epg.programData : null;
    if (programData != null)
    {
      if (programData.is_catchup_enabled)
      {
        logContentType = "catchup";
      }
      else if (programData.is_startover_enabled)
      {
        logContentType = "startover";
      }
    }

    if (recording2 != null)
    {
      // Base content info is filled first; the blocks below then overwrite ContentType.
      Logger2.getInstance().contentInfo.update(recording2, logContentType);
    Logger2.getInstance().sessionContentInfo.update(recording2, logContentType);
    }
    
    // For a live program the label follows the chosen type, and a live program with an empty type
    // keeps the label from update; movie versus show depends on whether the category contains
    // "movies".
    if (programData != null && RecordingUtils.isLiveProgram(programData) && logContentType == "catchup" )
    {
        Logger2.getInstance().contentInfo.ContentType = programData.category.contains("movies") == true ? "Live - Catchup (Movie)"
                : "Live - Catchup (Show)";
        Logger2.getInstance().sessionContentInfo.ContentType = programData.category.contains("movies") == true ? "Live - Catchup (Movie)"
                : "Live - Catchup (Show)";
  }
  
      if (programData != null && RecordingUtils.isLiveProgram(programData) && logContentType == "startover")
      {
          Logger2.getInstance().contentInfo.ContentType = programData.category.contains("movies") == true ? "Live - StartOver (Movie)"
                  : "Live - StartOver (Show)";
          Logger2.getInstance().sessionContentInfo.ContentType = programData.category.contains("movies") == true ? "Live - StartOver (Movie)"
                  : "Live - StartOver (Show)";
    }

    // A non-live program is labelled Catchup whatever its flags, including when the chosen type is
    // start-over or empty.
    if (programData != null && ! (RecordingUtils.isLiveProgram(programData)))
    {
      Logger2.getInstance().contentInfo.ContentType = programData.category.contains("movies") == true ? "Catchup (Movie)"
          : "Catchup (Show)";
        Logger2.getInstance().sessionContentInfo.ContentType = programData.category.contains("movies") == true ? "Catchup (Movie)"
                : "Catchup (Show)";
    }
  
    // Media stats are refreshed from garvetixMetrics even when there is no program data.
    Logger2.getInstance().mediaStats.update(garvetixMetrics);
          }

  @Override
  public final void notifyEndOfMedia()
          {
      // Records the full program duration rather than elapsed media time, and clears
      // recentsPending before calling super, so RecordingPlayer's end-of-media path adds no second
      // recent; without program data the flag stays set and that path adds a plain recording
      // recent.
      if (isReady && recentsPending && epg != null && epg.programData != null)
              {
      Logger2.getInstance().debug("a", "Add recents for Catchup player on EOM.");
      recentsPending = false;
      long duration = epg.programData.duration;
      RecentsManager.addCatchupRecent(epg, recording2, duration, startOver);
              }
      super.notifyEndOfMedia();
          }

}
