package harmonic.playback;

import com.symerex.client.connect.core.log.Logger2;

/**
 * First reports an internal error, then refreshes playback info from the player's params and
 * buffer stats, and only then notifies listeners.
 * The info is the media error info that error events carry; the buffer stats are null for an
 * error before the player's first stream URL (no SKU, no manifest), which it takes.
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
    Logger2.getInstance().mediaErrorInfo.update(player.playbackParams, player.garvetixMetrics);
    player.notifyListenersMediaEvent(streamId, null, position);
  }
}
