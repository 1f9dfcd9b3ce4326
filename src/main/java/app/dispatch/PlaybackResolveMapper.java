/*
 * Maps content, search and playback data in RxJava streams, with the integer `mode` choosing the
 * mapping. Mode 0 tags each content item with a numeric source kind. The default mode resolves a
 * content item to exactly one playable item, or throws `PlaybackResolverException` with a code. It
 * first asks the media availability resolvers, then applies the content filter, then chooses
 * between a recording and its program. Other modes convert search, series, VOD and
 * shared-reference responses into content objects or streams.
 */
package app.dispatch;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.parental.ParentalFilter;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.ContentLoader;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SearchSuggestionResponse;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.SuggestionData;
import com.symerex.client.rest.data.VideoOnDemandResponse;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;

import app.content.ContentEpgPair;
import app.content.util.LineupUtils;
import app.connect.factories.AppDependencies;
import app.content.ContentFilter;
import app.recording.RecordingActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Maybe;

/** Maps content, search and playback data; the mode selects the mapping. */
public final class PlaybackResolveMapper implements Function
{
	public final int mode;
	public PlaybackResolveMapper(int mode) { this.mode = mode; }

	@Override
	public Object apply(Object x) { switch (mode) {
		case 0: {
			final ContentData content = (ContentData) x;
			int source;
			// The order of checks matters: a restricted or unavailable item gets -1 even when it
			// is VOD or a recording. A recording that is neither complete nor in progress also
			// gets -1.
			if (LineupUtils.isRestricted(content) || LineupUtils.isUnavailable(content)) source = -1;
			else if ("vod".equalsIgnoreCase(content.typeName)) source = 1;
			else if (content.isRecordingItem()) {
				if (RecordingUtils.isRecordingComplete(content)) source = 2;
				else if (RecordingUtils.isRecordingInProgress(content)) source = 5;
				else source = -1;
			} else if (content.isSharedRef()) source = 3;
			else if (content.type == ContentData.Type.PROGRAM && content.isAvailable()) source = 4;
			else source = -1;
			return new ContentListSource.ResolvedItem(source, content);
		}
		// Joins all ids into one comma-separated request; for example ["a","b"] becomes "a,b".
		case 1: return ContentLoader.fetchSharedRefDetails(StringUtils.join(",", (List) x),
				AppManager.appDependencies.getEpgDmaManager().getRegion(), null, false);
		case 2: return Maybe.empty();
		case 3: {
			// The channel is looked up from the program's own channel id, so the pair carries the
			// live EPG channel for that hit.
			final ContentData content = ContentDataMapper.fromProgram(((SearchHitDetails) x).result.program);
			final Channel channel = AppManager.appDependencies.getEpgRepository()
					.getChannel(content.program.channel_id);
			return new ContentEpgPair(channel, content);
		}
		case 4: {
			final SearchSuggestionResponse response = (SearchSuggestionResponse) x;
			final List<Object> suggestions = new ArrayList<>();
			// A null or empty suggestion list yields an empty list, not an error.
			if (StringUtils.isNotEmpty(response.search_suggestions)) {
				for (final SuggestionData suggestion : response.search_suggestions) {
					suggestions.add(suggestion.name);
				}
			}
			return suggestions;
		}
		case 5: {
			final VideoOnDemandResponse response = (VideoOnDemandResponse) x;
			// A null response or empty inventory gives an empty observable instead of failing.
			return response != null && StringUtils.isNotEmpty(response.inventories)
					? Observable.fromIterable(response.inventories) : Observable.empty();
		}
		case 6: return ContentDataMapper.fromTile((Tile) x);
		case 7: return Observable.empty();
		case 8: return Observable.fromIterable(((ProgramResponse) x).programs);
		case 9: {
			final SeriesResponse response = (SeriesResponse) x;
			final List<Object> series = new ArrayList<>();
			if (response != null && StringUtils.isNotEmpty(response.inventories)) {
				for (final SeriesData seriesData : response.inventories) {
					series.add(ContentDataMapper.fromSeries(seriesData));
				}
			}
			return Observable.fromIterable(series);
		}
		case 10: {
			final SharedRefDetailsResponse response = (SharedRefDetailsResponse) x;
			final List<Object> sharedRefs = new ArrayList<>();
			if (response != null && StringUtils.isNotEmpty(response.shared_refs)) {
				for (final SharedRef ref : response.shared_refs) {
					sharedRefs.add(ContentDataMapper.fromSharedRef(ref));
				}
			}
			return sharedRefs;
		}
		case 11: return ContentDataMapper.fromSharedRef((SharedRef) x);
		case 12: return ParentalFilter.validate((ContentData) x);
		case 13: return MobiErrorException.wrap((Throwable) x);
		case 14: return Observable.just(Result2.Failure.INSTANCE);
		case 15: return RecordingActions.loadDetails((ContentData) x, false);
		case 16: return RecordingActions.loadRecordings((ContentData) x, false);
		default: {
			final ContentData content = (ContentData) x;
			List<ContentData> availableContent;
			// The preferred resolver is tried first.
			if (MediaAvailability.isSecondaryPreferred()) {
				availableContent = MediaAvailability.secondary.resolve(content, false);
			} else {
				availableContent = MediaAvailability.primary.resolve(content, false);
			}
			// A second attempt with the secondary resolver runs only when nothing was found,
			// retries are enabled and the app is online. When the secondary resolver was already
			// preferred, it is asked again.
			if (StringUtils.isEmpty(availableContent) && ClientUtils.isRetryEnabled() && !AppManager.isOfflineMode())
			{
				availableContent = MediaAvailability.secondary.resolve(content, false);
			}
			// Code 1 means no candidate at all was resolved.
			if (availableContent.isEmpty())
			{
				throw new PlaybackResolverException(1, content);
			}
			// Selected before filtering only to pick the error code below, when filtering removes
			// every candidate.
			ArrayList<ContentData> selectedContent = AppUtils.selectFeaturedContent(availableContent);
			if (!ClientUtils.isContentFilterDisabled())
			{
				final List<ContentData> allowedContent = new ArrayList<>();
				for (final ContentData c : availableContent)
				{
					if (ContentFilter.isAllowed(c))
					{
						allowedContent.add(c);
					}
				}
				if (allowedContent.isEmpty())
				{
					// When every candidate is filtered out, the code is 2 if more than one
					// featured item existed before filtering, else 9.
					int error = selectedContent.size() > 1 ? 2 : 9;
					throw new PlaybackResolverException(error, content);
				}
				availableContent = allowedContent;
			}
			// Reselects from the filtered list, so featured items that were not allowed are
			// dropped.
			selectedContent = AppUtils.selectFeaturedContent(availableContent);
			// Two featured items are treated as a recording paired with its program.
			if (selectedContent.size() == 2)
			{
				ContentData recording = null;
				ContentData program = null;
				boolean isRecordingScheduledForSeries = false;
				boolean isDelayNeededForRecording = false;
				for (ContentData c : selectedContent)
				{
					if ("recording".equalsIgnoreCase(c.typeName))
					{
						final Recording r = c.recording;
						recording = c;
						// The series check and the delay check both read the recording's own data.
						// A null recording leaves both false.
						isRecordingScheduledForSeries = r != null && RecordingManager.INSTANCE.isSeriesRecorded(r.series_id, r.channel_id);
						final int recordingDelaySec = AppManager.appDependencies.getClientConfig()
								.getInt("recording_delay_sec");
						// The delay is taken from client config on each recording item. For
						// example, with a delay of 60, an elapsed 30 keeps the flag false, while
						// 90 sets it true.
						isDelayNeededForRecording = r != null &&
								RecordingUtils.getElapsedSeconds(r) > recordingDelaySec;
					}
					else if ("program".equalsIgnoreCase(c.typeName))
					{
						program = RecordingUtils.isProgramPlayable(c.program) ? c : null;
					}
				}
				// The program replaces the pair only when the recording belongs to a recorded
				// series, is still within the delay, and the program is playable. Otherwise both
				// items remain, and the size check below rejects them.
				if (recording != null && isRecordingScheduledForSeries && !isDelayNeededForRecording
						&& program != null)
                {
                    selectedContent = new ArrayList<>(Collections.singletonList(program));
                }
			}
			// Code 2 is thrown whenever zero or several items remain, including an unresolved
			// recording and program pair.
			if (selectedContent.size() != 1)
			{
				throw new PlaybackResolverException(2, content);
			}
			return selectedContent.get(0);
		}}
	}
}
