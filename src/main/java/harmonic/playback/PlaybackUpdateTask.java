package harmonic.playback;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.Logger2MediaInfo;

/**
 * First reports an internal error, then refreshes playback info from the player's params and
 * buffer stats, and only then notifies listeners.
 */
public final class PlaybackUpdateTask
implements Runnable
{
  public final String     streamId;
  public final HarmonicPlaybackSession player;
  public final long       position;

  public PlaybackUpdateTask(HarmonicPlaybackSession player, String streamId, long position)
  {
    this.player = player;
    this.streamId = streamId;
    this.position = position;
  }

  @Override
  public final void run()
  {
    player.onError(position, streamId);
    Logger2MediaInfo.getMediaInfo(Logger2.getInstance()).update(player.playbackParams, player.garvetixMetrics);
    player.notifyListenersMediaEvent(streamId, null, position);
  }
}
