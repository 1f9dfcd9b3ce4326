/*
 * Rx action that reports an error to its session at the stored position and stream id. It then
 * logs the restart and asks the session's player2 to request playback again. It passes a new
 * TimingLogger plus the stored resume and restartFlag values.
 */
package harmonic.playback;

import android.util.TimingLogger;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.functions.Action;

public final class PlaybackRestarter
implements Action
{
	public final String		streamId;
	public final HarmonicPlaybackSession	player;
	public final long		position;
	public final boolean	resume;
	public final boolean	restartFlag;

	public PlaybackRestarter(HarmonicPlaybackSession player, String streamId, long position, boolean resume, boolean restartFlag)
	{
		this.player = player;
		this.streamId = streamId;
		this.position = position;
		this.resume = resume;
		this.restartFlag = restartFlag;
	}

	@Override
	public final void run()
	{
		// The error is reported before the new playback request is made.
		player.onError(position, streamId);
		Logger2.getInstance().info("j", "Restarting playback due to dai failure.");
		player.player2.requestPlayback(new TimingLogger("PlaybackRestartTime", "Playback restart"), resume, restartFlag, null);
	}
}
