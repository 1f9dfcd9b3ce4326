package app.dispatch;

import app.device.SwitchFunction;
import app.device.ValueMapper;
import app.options.DialogOptions;
import app.prefs.PrefsModelProxy;
import catalog.ContentProvider;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.recording.seriesoptions.SeriesChannelLoader;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Series-level content item. The public fields are read and written by the load chains below.
 * equals and hashCode look only at content, nextEpisode and lastEpisode, so two instances that
 * differ in started, currentContent or load progress still compare equal.
 */
public final class SeriesContent extends SeriesLoader implements ContentProvider {
    public SeriesChannelLoader seriesOptions;
    public PrefsModelProxy options;
    public ContentData nextEpisode;
    public ContentData lastEpisode;
    public boolean started;
    public ContentData currentContent;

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
        return this.playable;
    }

    @Override
    public ContentData getContent() {
        return this.content;
    }

    /**
     * Matches on the exact class rather than instanceof. Only the three fields listed on the class
     * are compared, each null-safe through Objects.equals.
     */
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

    /**
     * Must hash the same three fields that equals compares. If one method gains or loses a field,
     * change the other too, or hash-based collections break.
     */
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

    /**
     * The raw items list goes to the superclass as given, with no copy or type check here.
     */
    public SeriesContent(String seriesId, String regionId, boolean playable, String title, String subtitle, ArrayList items) {
        super(seriesId, regionId, playable, title, subtitle, items);
    }

    /**
     * Chooses its path by subtitle. When subtitle is empty, five loads (content, episodes,
     * recording status, season offers, season summary) are passed together to Z9.a_2.o. Otherwise
     * subtitle is used as the lookup key for fetchSeriesDetails and the episode, recording and
     * offer loads are not started here.
     */
    @Override
    public Z9.a_2 loadContent() {
        String subtitle = this.subtitle;
        if (StringUtils.isEmpty(subtitle)) {
            // Issues no request when content is already set, so calling loadContent again does not
            // search for the series again.
            Z9.a_2 fetchContent = fetchContentIfMissing();
            SingleFlatMap loadEpisodes = loadEpisodes(true);
            CallbackDispatcher next = new CallbackDispatcher(2);
            io.reactivex.rxjava3.internal.operators.single.f_2 loadEpisodes2 = new io.reactivex.rxjava3.internal.operators.single.f_2<>(loadEpisodes, next);
            CallbackDispatcher2 loadActions = new CallbackDispatcher2(this, 0);
            SingleSubscribeOn loadRecordingStatus = new io.reactivex.rxjava3.internal.operators.single.g_2<>(loadEpisodes2, loadActions).l(ka.a_2.c);
            io.reactivex.rxjava3.internal.operators.completable.g_2 ondispatchcallback = new io.reactivex.rxjava3.internal.operators.completable.g_2<>(loadRecordingStatus);
            return Z9.a_2.o(fetchContent, new io.reactivex.rxjava3.internal.operators.completable.i_2(ondispatchcallback).h(new DispatchRunnable(this, 0)), loadRecordingStatus(), loadSeasonOffers(), loadSeasonSummary());
        }
        // Passes subtitle, not seriesId, as the first argument here, with null as the second.
        SingleSubscribeOn logIfError = SeriesLoader.fetchSeriesDetails(subtitle, null).l(ka.a_2.c);
        SeriesMediaConsumer seriesmediaconsumer = new SeriesMediaConsumer(this, 1);
        io.reactivex.rxjava3.internal.operators.single.g_2 ondispatchcallback2 = new io.reactivex.rxjava3.internal.operators.single.g_2<>(logIfError, seriesmediaconsumer);
        SwitchFunction switchfunction = new SwitchFunction(1);
        io.reactivex.rxjava3.internal.operators.single.d_2 ondispatchconsumer = new io.reactivex.rxjava3.internal.operators.single.d_2<>(ondispatchcallback2, switchfunction);
        Z9.a_2 observeContent = new io.reactivex.rxjava3.internal.operators.completable.g_2<>(ondispatchconsumer);
        RecordingSeriesSupplier recordingseriessupplier = new RecordingSeriesSupplier(this, 0);
        return observeContent.d(new io.reactivex.rxjava3.internal.operators.completable.a_2(recordingseriessupplier));
    }

    /**
     * seriesOptions is never assigned by any constructor in this class. It must be set before this
     * runs, or the call fails with a NullPointerException. Channels are fetched with the flag
     * true, filtered by DialogOptions(2) and gathered into one list before SplashStartupCallback
     * sees them.
     */
    public final io.reactivex.rxjava3.internal.operators.completable.i_2 loadRecordingStatus() {
        String seriesId = this.seriesId;
        Z9.z_2 channels = this.seriesOptions.fetchSeriesChannels(seriesId, true).subscribeOn(ka.a_2.c).filter(new DialogOptions(2)).toList();
        SplashStartupCallback splashstartupcallback = new SplashStartupCallback(this, 2);
        io.reactivex.rxjava3.internal.operators.single.g_2 reduce = new io.reactivex.rxjava3.internal.operators.single.g_2<>(channels, splashstartupcallback);
        ActionDispatcher actionDispatcher = new ActionDispatcher(3);
        io.reactivex.rxjava3.internal.operators.single.d_2 map = new io.reactivex.rxjava3.internal.operators.single.d_2<>(reduce, actionDispatcher);
        io.reactivex.rxjava3.internal.operators.completable.g_2 buffer = new io.reactivex.rxjava3.internal.operators.completable.g_2<>(map);
        return new io.reactivex.rxjava3.internal.operators.completable.i_2(buffer);
    }

    /**
     * When content is already present, returns b_2.b and makes no search. Otherwise it looks up
     * the series by seriesId, and SeriesMediaConsumer receives the single match.
     */
    public final Z9.a_2 fetchContentIfMissing() {
        if (this.content != null) {
            return io.reactivex.rxjava3.internal.operators.completable.b_2.b;
        }
        String seriesId = this.seriesId;
        OnDemandSearchService searchService = AppManager.instance.onDemandSearchService.get();
        // singleOrError fails the chain when the search yields no item or more than one. A series
        // id that matches nothing or is ambiguous therefore surfaces as an error, not as empty
        // content.
        SingleSubscribeOn l = searchService.searchSeries(seriesId).flatMap(new SeriesSearchFlatMapper(0, searchService, seriesId)).map(new SeriesSearchMapper(seriesId, 0)).singleOrError().l(ka.a_2.c);
        SeriesMediaConsumer seriesmediaconsumer = new SeriesMediaConsumer(this, 0);
        io.reactivex.rxjava3.internal.operators.single.g_2 single = new io.reactivex.rxjava3.internal.operators.single.g_2<>(l, seriesmediaconsumer);
        return new io.reactivex.rxjava3.internal.operators.completable.g_2<>(single);
    }

    public final io.reactivex.rxjava3.internal.operators.completable.i_2 loadSeasonOffers() {
        // Requests the series' episodes in this region with the flags true and false.
        // LatestEpisodeConsumer gets the result only after CallbackDispatcher(0) has processed it.
        SingleSubscribeOn fetchLastEpisodeFromPreviousSeason = SeriesLoader.fetchEpisodes(this.seriesId, this.regionId, true, false).l(ka.a_2.c);
        CallbackDispatcher next = new CallbackDispatcher(0);
        io.reactivex.rxjava3.internal.operators.single.f_2 asBackground = new io.reactivex.rxjava3.internal.operators.single.f_2<>(fetchLastEpisodeFromPreviousSeason, next);
        LatestEpisodeConsumer latestepisodeconsumer = new LatestEpisodeConsumer(this, 0);
        io.reactivex.rxjava3.internal.operators.single.g_2 bindUntilEvent = new io.reactivex.rxjava3.internal.operators.single.g_2<>(asBackground, latestepisodeconsumer);
        ValueMapper valuemapper = new ValueMapper(3);
        io.reactivex.rxjava3.internal.operators.single.d_2 loadActions = new io.reactivex.rxjava3.internal.operators.single.d_2<>(bindUntilEvent, valuemapper);
        io.reactivex.rxjava3.internal.operators.completable.g_2 ondispatchcallback = new io.reactivex.rxjava3.internal.operators.completable.g_2<>(loadActions);
        return new io.reactivex.rxjava3.internal.operators.completable.i_2(ondispatchcallback);
    }

    /**
     * Builds the season summary from a fixed order of sources. First come the two deferred
     * sources, reduced to one value, with PlaybackResolveMapper applied on error. If that ends
     * empty, the DeferredTask2 lookup by region and series is used instead. ResultMapper handles
     * whichever value wins.
     */
    public final CompletableSubscribeOn loadSeasonSummary() {
        // concat subscribes to the second deferred source only after the first completes, so their
        // order matters. defer postpones all work until subscription. reduce on an empty sequence
        // ends empty, which is what triggers the fallback below.
        Z9.k_2 singleRecording = Z9.q_2.concat(Z9.q_2.defer(new RecordingSeriesSupplier(this, 1)), Z9.q_2.defer(new DeferredSupplier(this, 1))).reduce(new SwitchFunction(2));
        PlaybackResolveMapper playbackresolvemapper = new PlaybackResolveMapper(2);
        MaybeOnErrorNext iconAsset = new MaybeOnErrorNext<>(singleRecording, playbackresolvemapper);
        String series_id = this.seriesId;
        // singleElement ends empty when nothing is emitted and signals an error when more than one
        // item arrives.
        Z9.k_2 single = Z9.q_2.defer(new DeferredTask2(0, this.regionId, series_id)).singleElement();
        MaybeSwitchIfEmpty loadEpisodes = new MaybeSwitchIfEmpty<>(iconAsset, single);
        ResultMapper mapper = new ResultMapper(this, 1);
        io.reactivex.rxjava3.internal.operators.maybe.h_2 mapped = new io.reactivex.rxjava3.internal.operators.maybe.h_2<>(loadEpisodes, mapper);
        io.reactivex.rxjava3.internal.operators.maybe.f_2 x = new io.reactivex.rxjava3.internal.operators.maybe.f_2<>(mapped);
        return new io.reactivex.rxjava3.internal.operators.completable.i_2(x).v(ka.a_2.c);
    }
}
