/*
 * Maps RxJava stream values for content, recording, login, network and image flows, with the
 * integer `mode` choosing the mapping. Several modes return a new stream rather than a value, for
 * use in flat-mapping operators. Examples are a recording substitute, a blackout check or a
 * delayed `Single`. Any throwable raised inside a branch, checked or not, leaves `apply` unchanged
 * through `rethrow`.
 */
package app.dispatch;

import android.graphics.Bitmap;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.media.blackout.BlackoutAPI;
import com.symerex.client.connect.core.parental.ParentalFilter;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;

import app.connect.factories.AppDependencies;
import app.playback2.ContentGroup;
import app.recording.RecordingActions;

import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class DetailsMapper implements Function
{
	public final int mode;
	public DetailsMapper(int mode) { this.mode = mode; }

	@Override
	public Object apply(Object x) { try { switch (mode) {
		case 1: return Observable.empty().ignoreElements();
		case 9: return LoginController.handleError((Throwable) x);
		case 10: return ParentalFilter.validateForPlayback((ContentData) x);
		case 12: {
			final Result2<ContentData> result = (Result2<ContentData>) x;
			// Only a success result is unwrapped; any other `Result2` becomes a media error with a
			// fixed message.
			if (result instanceof Result2.Success) {
				return ((Result2.Success<ContentData>) result).value;
			}
			else {
				throw new SimpleException(ErrorType.MEDIA_ERROR, "Failed to get program details");
			}
		}
		case 13: return MobiErrorException.convert((Throwable) x);
		case 14: {
			Objects.requireNonNull(null, "item is null");
			throw null;
		}
		case 15: {
			final Result2<ContentData> result = (Result2<ContentData>) x;
			// The result must be a `Success`; any other result fails this cast.
			final ContentData program = ((Result2.Success<ContentData>) result).value;
			final String channel_id = program.recording.channel_id;
			final Channel ch = AppManager.appDependencies.getEpgRepository().getChannel(channel_id);
			// The blackout window ends at the recording end time plus the post-roll duration when
			// that string is numeric. For example, an end time of 1000 with post-roll "60" gives
			// 1060, and with "abc" gives 1000. A channel that is not blacked out yields `FALSE`
			// without a check.
			return (ClientUtils.isChannelBlackedOut(ch) ? new BlackoutAPI().checkBlackout(ch, program.recording.recording_start_time,
					program.recording.end_time + (StringUtils.isNumeric(program.recording.post_roll_duration) ? Integer.parseInt(program.recording.post_roll_duration) : 0)
			) : Single.just(Boolean.FALSE)).map(new NoRecordingMapper(result, 7));
		}
		case 16: {
			final ContentData c = (ContentData) x;
			// Both branches differ only in which resolver they use. A stored recording replaces
			// the item only when it is playable and the resolver allows the substitution.
			// Otherwise the original item is emitted unchanged.
			if (MediaAvailability.isSecondaryPreferred()) {
				final MediaAvailability.Resolver checker = MediaAvailability.secondary;
				final ProgramData program = c.program;
				if (program != null && !checker.isExcluded(c)) {
					Recording recording = RecordingManager.findRecording(program.id);
					recording = recording != null && RecordingUtils.isPlayable(recording) ? recording : null;
					if ((recording != null && checker.canSubstitute(recording, program) ? recording : null) != null) {
						Logger2.get().debug("d", "Playing recording instead of original item.");
						return RecordingActions.playRecording(c);
					}
				}
			}
			else {
				final MediaAvailability.Resolver checker = MediaAvailability.primary;
				final ProgramData program = c.program;
				if (program != null && !checker.isExcluded(c)) {
					Recording recording = RecordingManager.findRecording(program.id);
					recording = recording != null && RecordingUtils.isPlayable(recording) ? recording : null;
					if ((recording != null && checker.canSubstitute(recording, program) ? recording : null) != null) {
						Logger2.get().debug("d", "Playing recording instead of original item.");
						return RecordingActions.playRecording(c);
					}
				}
			}
			return Single.just(c);
		}
		case 0: {
			final SharedRefDetailsResponse response = (SharedRefDetailsResponse) x;
			// Only the first shared reference is mapped; a null response or empty list yields
			// null.
			if (response != null && StringUtils.isNotEmpty(response.shared_refs)) return ContentDataMapper.fromSharedRef(response.shared_refs.get(0));
			else return null;
		}
		case 2: return Observable.empty();
		case 3: {
			final List<NetworkData> networks_data = (List<NetworkData>) x;
			if (StringUtils.isNotEmpty(networks_data)) return networks_data.get(0);
			else return null;
		}
		case 4: return ContentDataMapper.fromVod((VideoOnDemandData) x);
		case 5: return Observable.empty();
		case 6: {
			final Recording r_data = ((ContentData) x).recording;
			if (r_data != null)
			{
				return r_data.program_id;
			}
			else
			{
				return ((ContentData) x).id;
			}
		}
		case 7: {
			// Keeps only items whose category ordinal is 0 or 1. A null or empty group list yields
			// an empty observable.
			final List<ContentData> seriesContent = new ArrayList<>();
			final List<? extends ContentData> mergedList = ((ContentGroup) x).items;
			if (StringUtils.isNotEmpty(mergedList))
			{
				for (final ContentData c : mergedList)
				{
					final int ordinal = c.getCategoryType().ordinal();
					if (ordinal == 0 || ordinal == 1)
					{
						seriesContent.add(c);
					}
				}
			}
			return Observable.fromIterable(seriesContent);
		}
		case 8: {
			// Failure is logged and replaced by an empty list, so the stream continues without
			// channels.
			Logger2.get().warn("I",
					"error while calls getSyncedChannelsFromAllRegions inside getChannels(). return empty list : {} ",
					(Throwable) x);
			return new ArrayList<>();
		}
		case 11: {
			Completable a2;
			// A true value is emitted at once. A false value is emitted only after series
			// recordings are refreshed, with refresh errors ignored.
			if ((Boolean)x == true) {
				a2 = Completable.complete();
			} else {
				final RecordingManager r = RecordingManager.INSTANCE;
				a2 = r.refreshSeriesRecordings(null, false).onErrorComplete();
			}
			return new SingleDelayWithCompletable<>(Single.just((Boolean)x), a2);
		}
		// Any unlisted mode treats the input as a bitmap and wraps it as a success result.
		default: return new Result2.Success<>((Bitmap) x);
	}} catch (Throwable thrown) { throw rethrow(thrown); } }

	// Passes checked exceptions on unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }
}
