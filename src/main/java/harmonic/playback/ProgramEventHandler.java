/*
 * Rx consumer of CurrentProgram events whose behaviour is fixed by the mode chosen at
 * construction. Mode 0 copies the session channel and program data into both the content and
 * session content info. Other modes add a live recent only while the session has no error, has not
 * ended and reports a live recent as due.
 */
package harmonic.playback;

import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.epg.CurrentProgram;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.RecentsManager;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Handles the current program: mode 0 updates the logged content info,
 * any other mode adds a live recent.
 */
public final class ProgramEventHandler
implements Consumer
{
  public final int        mode;
  public final HarmonicPlaybackSession player;

  public ProgramEventHandler(HarmonicPlaybackSession player, int mode)
  {
    this.mode = mode;
    this.player = player;
  }

  @Override
  public final void accept(final Object o)
  {
    // The value is cast directly, so a non-CurrentProgram value throws ClassCastException.
    final CurrentProgram p = (CurrentProgram) o;
    switch (mode)
    {
      case 0:
        ContentInfo contentInfo = Logger2.getInstance().contentInfo;
        Channel channel = player.channel;
        contentInfo.update(channel, p.programData);
        Logger2.getInstance().sessionContentInfo.update(channel, p.programData);
        break;
        
      default:
        if (!player.hasError && !player.ended && player.isLiveRecentsDue())
        {
          // Elapsed is media time minus program start: media time 7,200 with start 3,600 gives
          // 3,600.
          final long elapsed = player.getMediaTime() - p.programData.start_time;
          RecentsManager.addLiveRecent(p, elapsed);
        }
        break;
    }
  }
}
