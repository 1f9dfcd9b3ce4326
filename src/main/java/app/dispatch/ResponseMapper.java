/*
 * Reactive mapping functions for content, series, recording and playback streams. Each kind
 * expects one input type and yields its own output, which may be a plain value, an Observable, a
 * Single or a delayed Single. The caller must therefore pair the kind with the matching stream, or
 * the input cast fails with ClassCastException. Most kinds are stateless conversions, while a few
 * start requests through the content data sources, the content loader, the recording manager or
 * the media source resolver.
 */
package app.dispatch;

import app.personalization.RecentsRepositoryImpl;
import app.playback2.ContentGroup;
import app.seekthumb.MediaSource;
import app.seekthumb.MediaSourceResolver;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.ContentIdsRequest;
import com.symerex.client.connect.core.epg.CurrentProgram;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.ContentLoader;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.core.util.metadata.MetadataFormatter;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

// One mapping function per kind, chosen when the mapper is built
public final class ResponseMapper implements Function {
    /**
     * Selects the branch in apply; a value with no case of its own falls to the default branch.
     */
    public final int kind;

    public ResponseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) throws Throwable {
        switch (kind) {
            case 0:
                // Kind 0 wraps a list of episodes in an EpisodeSchedule, which is how SeasonCache
                // builds every episode result.
                return new EpisodeSchedule((List)value);
            case 1:
            case 7: {
                Throwable throwable = (Throwable)value;
                // The error is dropped and an empty Observable is returned, so a resume built on
                // kind 1 or 7 completes with no items.
                return Observable.empty();
            }
            case 3: {
                Throwable throwable = (Throwable)value;
                return new ContentGroup();
            }
            case 2: {
                ContentData content = (ContentData)value;
                // Only a shared_ref item lacking both title and description is reloaded from the
                // shared-ref details source for the active profile. Putting the constant first in
                // equals keeps a null contentType from throwing.
                if ("shared_ref".equals(content.contentType) && StringUtils.isEmpty(content.getTitle()) && StringUtils.isEmpty(content.getDescription())) {
                    ContentDataSource source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS);
                    return source.load(new ContentIdsRequest(content.id, AppManager.INSTANCE.profileManager().getActiveProfileId(), false));
                } else {
                    return Observable.just(content);
                }
            }
            case 4:
                List ids = (List)value;
                // Example: ids ["a", "b"] are requested as "a,b", and an empty list yields an
                // empty SharedRefDetailsResponse without any request.
                if (!ids.isEmpty()) {
                    return ContentLoader.fetchSharedRefDetails(StringUtils.join(",", ids), AppManager.INSTANCE.profileManager().getActiveProfileId(), null, false);
                } else {
                    return Observable.just(new SharedRefDetailsResponse());
                }
            case 5: {
                SeriesResponse response = (SeriesResponse)value;
                ArrayList items = new ArrayList<>();
                // A null response or empty inventories gives a group with no items instead of an
                // error.
                if (response != null && StringUtils.isNotEmpty(response.inventories)) {
                    for (SeriesData series : response.inventories) {
                        items.add(ContentDataMapper.fromSeries(series));
                    }
                }

                return Observable.just(new ContentGroup(0, items, false));
            }
            case 6: {
                ContentData d = (ContentData)value;
                // Mutates the given item in place and returns the same instance.
                d.sourceType = ContentDataSource.Type.PROFILE_RECOMMENDATION;
                return d;
            }
            case 10: {
                AggregatorTileListResponse.Tiles t = (AggregatorTileListResponse.Tiles)value;
                return Observable.fromIterable(t.tile_items);
            }
            case 11:
                Boolean skipRecordings = (Boolean)value;
                Completable completable;
                // True completes at once. False refreshes series recordings, and onErrorComplete
                // turns a refresh failure into completion. Either way the boolean is emitted only
                // after the completable ends.
                if (skipRecordings) {
                    completable = Completable.complete();
                } else {
                    RecordingManager manager = RecordingManager.INSTANCE;
                    completable = manager.refreshSeriesRecordings(null, false).onErrorComplete();
                }

                Single single = Single.just(skipRecordings);
                return new SingleDelayWithCompletable(single, completable);
            case 12: {
                Result2 result = (Result2) value;
                // Kind 12 fails with a media error on anything but Success, while the default
                // branch maps the same case to null.
                if (result instanceof Result2.Success) {
                    return (ContentData) ((Result2.Success) result).value;
                }

                throw new SimpleException(ErrorType.MEDIA_ERROR, "Failed to get program details");
            }
            case 15: {
                MediaSource source = (MediaSource)value;
                ContentData content = source.content;
                // Only an item with an asset id is resolved; any other source passes through
                // unchanged inside a Single.
                return StringUtils.hasText(content.assetId) ? MediaSourceResolver.resolve(content.assetId, source) : Single.just(source);
            }
            case 16: {
                ProgramData program = (ProgramData)value;
                return Single.just(new CurrentProgram(program));
            }
            case 9:
                return MetadataFormatter.format((ContentData)value, "{parental_guidance_rating}");
            case 8:
                return new CurrentProgram((ProgramData)value);
            case 13:
                return MobiErrorException.from((Throwable)value);
            case 14:
                Throwable throwable = (Throwable)value;
                Logger log = RecentsRepositoryImpl.LOG;
                return null;
            default: {
                Result2 result = (Result2) value;
                if (result instanceof Result2.Success) {
                    return (ContentData) ((Result2.Success) result).value;
                } else {
                    return null;
                }
            }
        }

    }

    /**
     * The resolver argument is not stored; this constructor selects kind 15, whose branch calls
     * MediaSourceResolver.resolve statically.
     */
    public ResponseMapper(MediaSourceResolver resolver) {
        this.kind = 15;
    }
}
