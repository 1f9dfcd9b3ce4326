/*
 * Rx consumer that, on any received value, runs a ProgramRefreshTask for its session on the
 * computation scheduler, carrying the stored forceRefresh flag; preview-mode sessions skip it.
 */
package harmonic.playback;

import com.symerex.client.connect.core.sequencer.tasks.ProgramRefreshTask;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.functions.Consumer;
import schedulers.AppSchedulers;

public final class FailureHandler
implements Consumer
{
	public final boolean	forceRefresh;
	public final HarmonicPlaybackSession	player;

	public FailureHandler(HarmonicPlaybackSession player, boolean forceRefresh)
	{
		this.player = player;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void accept(final Object o)
	{
		if (!player.isPreviewMode)
		{
			// The refresh runs off the calling thread, and the returned Disposable is not kept.
			new CompletableFromAction(new ProgramRefreshTask(player, forceRefresh)).subscribeOn(AppSchedulers.computationScheduler).subscribe();
		}
	}
}
