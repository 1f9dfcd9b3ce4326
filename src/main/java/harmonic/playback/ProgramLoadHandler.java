/*
 * Rx consumer kept per session and refresh flag; each CurrentProgram it receives becomes a
 * deferred switch request.
 */
package harmonic.playback;

import com.symerex.client.connect.core.epg.CurrentProgram;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import schedulers.AppSchedulers;

/**
 * Passes a loaded current program to HarmonicPlaybackSession.handleProgramSwitch using the computation
 * scheduler. Preview players ignore the event.
 */
public final class ProgramLoadHandler
implements Consumer
{
	public final HarmonicPlaybackSession	player;
	/**
	 * Forwarded unchanged to handleProgramSwitch.
	 */
	public final boolean	forceRefresh;

	public ProgramLoadHandler(HarmonicPlaybackSession player, boolean forceRefresh)
	{
		this.player = player;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void accept(final Object o)
	{
		final CurrentProgram p = (CurrentProgram) o;
		if (!player.isPreviewMode)
		{
			// The lambda captures this event's program and the flag, so each event schedules its
			// own switch; the Disposable from subscribe is not kept.
			final Action schedule = () -> player.handleProgramSwitch(p, forceRefresh);
			new CompletableFromAction(schedule).subscribeOn(AppSchedulers.computationScheduler).subscribe();
		}
	}
}
