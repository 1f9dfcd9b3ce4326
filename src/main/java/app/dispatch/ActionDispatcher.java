/*
 * Adapts one class to two RxJava callback roles, choosing the behaviour by the integer `mode`
 * given at construction. As a `Predicate`, it filters content items that are still recordable or
 * not yet ended, or search hits that carry a shared reference. As a `Consumer`, it mostly logs
 * errors from loading or playback flows. It also runs a wrapped `Action`, or disposes the shared
 * playback subscription.
 */
package app.dispatch;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import io.reactivex.rxjava3.functions.Predicate;


import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.util.TimeUtils;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

public final class ActionDispatcher implements Predicate, Consumer
{
	/**
	 * Selects the branch in both `test` and `accept`; a mode not listed in a switch falls to
	 * `default` in `test` and does nothing in `accept`.
	 */
	public final int mode;
	public ActionDispatcher(int mode) { this.mode = mode; }
	public ActionDispatcher(final AnalyticsListener.EventTime event) { this.mode = 13; }
	public ActionDispatcher(final AnalyticsListener.EventTime event, final int value) { this.mode = 14; }
	public ActionDispatcher(final AnalyticsListener.EventTime event, final Object value, final int mode) { this.mode = mode; }
	public ActionDispatcher(final AnalyticsListener.EventTime event, final boolean flag, final int mode) { this.mode = mode; }

	@Override
	public boolean test(Object arg) { switch (mode) {
		// Passes only programs that can be recorded and have no recording yet.
		case 0: {
			final ContentData data = (ContentData) arg;
			return RecordingUtils.isRecordable(data.program) && !RecordingUtils.hasRecording(data.program);
		}
		// Keeps items whose end time is still in the future, compared with the current clock on
		// each call.
		case 2: return ((ContentData) arg).getEndTime() > TimeUtils.now();
		case 4: return ((ContentData) arg).getEndTime() > TimeUtils.now();
		// Every mode other than 0, 2 and 4 expects a `SearchHitDetails` and keeps hits whose
		// result has a shared reference.
		default: return ((SearchHitDetails) arg).result.shared_ref != null; }}

	@Override
	public void accept(Object arg) { switch (mode) {
		case 1: Logger2.get().error("y", "Error while loading data - " + ((Throwable) arg).getMessage()); break;
		case 3: Logger2.get().debug("Z", "Error while loading channels for series"); break;

		// The throwable is passed as the `{}` argument rather than concatenated, unlike the other
		// error branches.
		case 5: Logger2.get().warn("w", "rotateTiles image load failed: {}", ((Throwable) arg));break;
		case 6: Logger2.get().error("PreviewPlaybackController", "start inline player failed: {}", ((Throwable) arg).getMessage()); break;
		case 7: Logger2.get().debug("PreviewPlaybackController", ((Throwable) arg).getClass().getSimpleName() + ": Error occurred with message: " + ((Throwable) arg).getMessage()); break;
		case 8: Logger2.get().error("k0", "Failed to play initial channel with error: " + ((Throwable)arg)); break;


		// Checked throwables from the action are rethrown as unchecked through
		// `Exceptions.propagate`, since `accept` cannot declare them.
		case 20: try { ((Action) arg).run(); } catch (Throwable t) { throw Exceptions.propagate(t); } break;
		case 21: Logger2.get().debug("b", "Failed to load series landscape image." + ((Throwable) arg)); break;

		case 23: Logger2.get().debug("EASAlertListener", "subscribing to alerts"); break;
		case 27: {

			// The static field is cleared after disposal so later callers see no active
			// subscription and do not dispose it twice.
			if (MobilePlaybackFlowController.activeSubscription != null) {
				MobilePlaybackFlowController.activeSubscription.dispose();
				MobilePlaybackFlowController.activeSubscription = null;
			}
			break;
		}
		case 28: Logger2.get().error("MobilePlaybackFragment", ((Throwable) arg).getMessage()); break;
		}}
}
