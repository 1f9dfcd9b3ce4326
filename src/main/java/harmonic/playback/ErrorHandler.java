/*
 * Rx consumer that ignores the value it receives and notifies the session's listeners of a media
 * event for its stored stream id and position, with a null second argument.
 */
package harmonic.playback;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorHandler
implements Consumer
{
	public final HarmonicPlaybackSession	player;
	public final String		streamId;
	public final long		position;

	public ErrorHandler(HarmonicPlaybackSession player, String streamId, long position)
	{
		this.player = player;
		this.streamId = streamId;
		this.position = position;
	}

	@Override
	public final void accept(final Object o)
	{
		player.notifyListenersMediaEvent(streamId, null, position);
	}
}
