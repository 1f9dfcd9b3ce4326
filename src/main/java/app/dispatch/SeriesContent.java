/*
 * Holds one series' display state: its content, the next and last episode, and the content to
 * resume. loadDetails fills this state through reactive loads whose callbacks are bound to this
 * instance. Most loads run on the io scheduler and swallow their own errors with onErrorComplete,
 * so one failed load does not cancel the others in mergeArray. fetchContentIfMissing does not
 * swallow its errors, so its failure fails the whole merge. equals and hashCode compare only
 * content, nextEpisode and lastEpisode.
 */
package app.dispatch;

import app.device.SwitchFunction;
import app.device.ValueMapper;
import app.options.DialogOptions;
import app.prefs.PrefsModelProxy;
import catalog.ContentProvider;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;

import java.util.ArrayList;
import java.util.Objects;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

public final class SeriesContent extends SeriesLoader implements ContentProvider {
    /**
     * No constructor here assigns this field, yet loadRecordingStatus dereferences it. It must
     * therefore be set before loadDetails takes the empty-subtitle path.
     */
    public SeriesChannelLoader seriesOptions;
    public PrefsModelProxy options;
    public ContentData nextEpisode;
    public ContentData lastEpisode;
    public boolean started;
    /** Whether the series' row shows inline; reported with each action clicked in that row. */
    public boolean itemTag;
    public ContentData currentContent;
    /**
     * Whether the latest episode takes in the series' extra items (LatestEpisodeConsumer kind 1):
     * the loader's disabled flag as the constructor was given it.
     */
    public boolean mergeExtras;
    /**
     * The series' extra items (its badges) merged into the latest episode: the loader's items list
     * as the constructor was given it.
     */
    public ArrayList extras;

    @Override
    public ContentData getNextContent() {
        return null;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return this.getDisabled();
    }

    @Override
    public ContentData getContent() {
        return this.content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && SeriesContent.class == o.getClass()) {
            SeriesContent other = (SeriesContent) o;
            return Objects.equals(this.content, other.content) && Objects.equals(this.nextEpisode, other.nextEpisode)
                    && Objects.equals(this.lastEpisode, other.lastEpisode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.content, this.nextEpisode, this.lastEpisode);
    }

    // Placeholder constructor; always fails.
    public SeriesContent() {
        super((String) null, (String) null);
        throw null;
    }

    public SeriesContent(ContentData seriesData, String region) {
        super(seriesData, region);
    }

    public SeriesContent(String seriesId, String region) {
        super(seriesId, region);
    }

    public SeriesContent(String seriesId, String regionId, boolean playable, String title, String subtitle, ArrayList items) {
        super(seriesId, regionId, playable, title, subtitle, items);
        this.mergeExtras = playable;
        this.extras = items;
    }

    /**
     * Chooses its path by subtitle. When subtitle is empty, five loads (content, episodes,
     * recording status, season offers, season summary) are passed together to Completable.mergeArray. Otherwise
     * subtitle is used as the lookup key for fetchSeriesDetails and the episode, recording and
     * offer loads are not started here.
     */
    @Override
    public Completable loadDetails() {
        String subtitle = this.subtitle;
        if (StringUtils.isEmpty(subtitle)) {
            Completable fetchContent = fetchContentIfMissing();
            return Completable.mergeArray(fetchContent, loadResumeEpisode(), loadRecordingStatus(), loadSeasonOffers(), loadSeasonSummary());
        }
        // subscribeOn moves the details request to io. SeriesMediaConsumer kind 1 sees the result,
        // and SwitchFunction kind 1 sees any error, which still propagates.
        Single logIfError = SeriesLoader.fetchSeriesDetails(subtitle, null).subscribeOn(Schedulers.io());
        SeriesMediaConsumer seriesmediaconsumer = new SeriesMediaConsumer(this, 1);
        Single ondispatchcallback2 = logIfError.doOnSuccess(seriesmediaconsumer);
        SwitchFunction switchfunction = new SwitchFunction(1);
        Single ondispatchconsumer = ondispatchcallback2.doOnError(switchfunction);
        Completable observeContent = Completable.fromSingle(ondispatchconsumer);
        RecordingSeriesSupplier recordingseriessupplier = new RecordingSeriesSupplier(this, 0);
        // defer builds RecordingSeriesSupplier's Completable only after the details load and its
        // callback complete; a details error skips it.
        return observeContent.andThen(Completable.defer((Supplier) recordingseriessupplier));
    }

    /** Loads the episode to resume into currentContent; a failed load is ignored. */
    public final Completable loadResumeEpisode() {
        SingleFlatMap loadEpisodes = loadEpisodes(true);
        CallbackDispatcher next = new CallbackDispatcher(2);
        // CallbackDispatcher kind 2 runs when subscribed, before any result arrives.
        Single loadEpisodes2 = loadEpisodes.doOnSubscribe(next);
        CallbackDispatcher2 loadActions = new CallbackDispatcher2(this, 0);
        Single loadRecordingStatus = loadEpisodes2.doOnSuccess(loadActions).subscribeOn(Schedulers.io());
        Completable ondispatchcallback = Completable.fromSingle(loadRecordingStatus);
        // doOnComplete follows onErrorComplete, so DispatchRunnable runs after a successful load
        // and after a swallowed failure alike.
        return ondispatchcallback.onErrorComplete().doOnComplete(new DispatchRunnable(this, 0));
    }

    public final Completable loadRecordingStatus() {
        String seriesId = this.seriesId;
        // The filtered channels are gathered into one list. A series with no matching channels
        // therefore still succeeds with an empty list and reaches the success callback.
        Single channels = this.seriesOptions.fetchSeriesChannels(seriesId, true).subscribeOn(Schedulers.io()).filter(new DialogOptions(2)).toList();
        SwitchCallback splashstartupcallback = new SwitchCallback(this, 2);
        Single reduce = channels.doOnSuccess(splashstartupcallback);
        ActionDispatcher actionDispatcher = new ActionDispatcher(3);
        Single map = reduce.doOnError(actionDispatcher);
        Completable buffer = Completable.fromSingle(map);
        // ActionDispatcher sees the error first; onErrorComplete then keeps it out of loadDetails'
        // merge.
        return buffer.onErrorComplete();
    }

    public final Completable fetchContentIfMissing() {
        // If content is already present, the request is skipped and the Completable completes at
        // once.
        if (this.content != null) {
            return Completable.complete();
        }
        String seriesId = this.seriesId;
        OnDemandSearchService searchService = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
        // singleOrError fails with NoSuchElementException on no result and with
        // IllegalArgumentException on more than one. No onErrorComplete follows, so either error
        // reaches the caller.
        Single l = searchService.fetchSeriesDetails(seriesId).flatMap((Function) new MappingFunction(0, searchService, seriesId)).map(new ResultMapper2(seriesId, 0)).singleOrError().subscribeOn(Schedulers.io());
        SeriesMediaConsumer seriesmediaconsumer = new SeriesMediaConsumer(this, 0);
        Single single = l.doOnSuccess(seriesmediaconsumer);
        return Completable.fromSingle(single);
    }

    public final Completable loadSeasonOffers() {
        Single fetchLastEpisodeFromPreviousSeason = SeriesLoader.fetchEpisodes(this.seriesId, this.regionId, true, false).subscribeOn(Schedulers.io());
        CallbackDispatcher next = new CallbackDispatcher(0);
        // CallbackDispatcher kind 0 runs when subscribed, before the request starts.
        Single asBackground = fetchLastEpisodeFromPreviousSeason.doOnSubscribe(next);
        LatestEpisodeConsumer latestepisodeconsumer = new LatestEpisodeConsumer(this, 0);
        // LatestEpisodeConsumer kind 0 receives the result. Errors go to ValueMapper kind 3 and
        // are then swallowed.
        Single bindUntilEvent = asBackground.doOnSuccess(latestepisodeconsumer);
        ValueMapper valuemapper = new ValueMapper(3);
        Single loadActions = bindUntilEvent.doOnError(valuemapper);
        Completable ondispatchcallback = Completable.fromSingle(loadActions);
        return ondispatchcallback.onErrorComplete();
    }

    public final Completable loadSeasonSummary() {
        // Both deferred sources are read in order and their items are folded by SwitchFunction
        // kind 2. If neither emits anything, the Maybe is empty.
        Maybe singleRecording = Observable.concat(Observable.defer((Supplier) new RecordingSeriesSupplier(this, 1)), Observable.defer((Supplier) new DeferredSupplier(this, 1))).reduce(new SwitchFunction(2));
        PlaybackResolveMapper playbackresolvemapper = new PlaybackResolveMapper(2);
        // On error, PlaybackResolveMapper kind 2 supplies the Maybe to continue with instead.
        MaybeOnErrorNext iconAsset = new MaybeOnErrorNext<>(singleRecording, playbackresolvemapper);
        String series_id = this.seriesId;
        Maybe single = Observable.defer((Supplier) new DeferredTask2(0, this.regionId, series_id)).singleElement();
        // An empty result, from the sources or from the error fallback, switches to the
        // DeferredTask2 lookup by region and series id. That lookup is empty if it emits nothing
        // and fails if it emits more than one item.
        MaybeSwitchIfEmpty loadEpisodes = new MaybeSwitchIfEmpty<>(iconAsset, single);
        ResultMapper mapper = new ResultMapper(this, 1);
        Maybe mapped = loadEpisodes.map(mapper);
        Completable x = mapped.ignoreElement();
        // The mapped value is dropped after ResultMapper kind 1 runs. Errors are swallowed and the
        // whole chain is subscribed on io.
        return x.onErrorComplete().subscribeOn(Schedulers.io());
    }
}
