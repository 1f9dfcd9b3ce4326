/*
 * Holds several two-argument mapping steps behind one MapFunction, chosen by variant, with first
 * and second as the context each step casts to its own types. Variant 0 turns one alert poll tick
 * into a Completable that fetches, handles and recovers. The other variants merge search results,
 * build program details, gate playback on parental validation, and retry a play action after a
 * client-side HTTP error.
 */
package app.alerts;

import app.authorization.PlaybackAuthorizer;
import app.channel.ChannelInfo;
import app.details.DetailsFactory;
import app.device.EpisodeProvider;
import app.dispatch.DispatchCallback;
import app.dispatch.ResponseMapper2;
import app.dispatch.SeasonMatchFilter;
import app.dispatch.SwitchMapper;
import app.functions.MapFunction;
import app.playback.MultiTaskCallback;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import app.streaming.StreamSessionTracker;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.CurrentProgram;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.parental.ParentalControlGate;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.operators.single.SingleDoOnEvent;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.util.LinkedList;

import media.config.MediaConfig;

import retrofit2.HttpException;

public final class ResultMapper implements MapFunction {
    public final int variant;
    public final Object first;
    public final Object second;

    public ResultMapper(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override // app.functions.MapFunction
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0:
                // The tick number is only logged. The poll uses the fipscode held in second and
                // the poller's EAS service.
                Long iteration = (Long) obj;
                AlertPoller alertPoller = (AlertPoller) this.first;
                Logger2.getInstance().verbose("EASAlertListener", "poll iteration {}", iteration);
                String str = (String) this.second;
                Single alerts = alertPoller.easService.getAlerts(str);
                SeasonMatchFilter seasonMatchFilter = new SeasonMatchFilter(str, 1);
                alerts.getClass();
                // The SeasonMatchFilter is attached as the subscribe hook, so it runs each time
                // this poll's Single is subscribed.
                io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe filtered = new io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe<>(alerts, seasonMatchFilter);
                // A fetched alert goes on to MultiTaskCallback, and an error is first passed to
                // EpisodeProvider. ignoreElements drops the alert value, so only completion or an
                // error leaves this step. onErrorResumeNext then hands any error to
                // ResponseMapper2, which supplies the Completable used in its place. An error
                // leaving here would otherwise end the whole flatMapCompletable chain in
                // startPolling.
                DispatchCallback dispatchCallback = new DispatchCallback(alertPoller, 16);
                // Its (Kotlin) accept takes no null, and a poll's event has a null alert or error:
                // it ignores both, so it is handed the poller's.
                return new SingleDoOnEvent<>(filtered, (alert, error) -> dispatchCallback.accept(alertPoller, str)).toObservable().doOnNext(new MultiTaskCallback(1, alertPoller, str)).doOnError(new EpisodeProvider(20)).ignoreElements()
                        .onErrorResumeNext((io.reactivex.rxjava3.functions.Function) new ResponseMapper2(7));
            case 1:
                LinkedList hits = (LinkedList) obj;
                ((OnDemandSearchService) this.first).getClass();
                // Each hit of the SearchDetailsResponse in second is mapped together with the
                // incoming LinkedList, and the results are gathered into one list that is emitted
                // once.
                return Observable.fromIterable(((SearchDetailsResponse) this.second).hits).map(new SwitchMapper(hits, 2)).toList().toObservable();
            case 2:
                // Delegates to the search service, pairing the request held in second with the
                // response that arrived.
                return ((OnDemandSearchService) this.first).mergeSearchResults((SearchRequest) this.second, (SearchResponse) obj);
            case 3:
                ContentData programContent = ContentDataMapper.fromProgram(((CurrentProgram) obj).program);
                ContentData contentData = (ContentData) this.first;
                // The tag of the original content in first is carried over only when it has text,
                // so a blank tag never replaces the program's own.
                if (StringUtils.hasText(contentData.tag)) {
                    programContent.tag = contentData.tag;
                }
                return DetailsFactory.create(programContent, (ChannelInfo) this.second);
            case 4:
                Boolean validated = (Boolean) obj;
                PlaybackAuthorizer authorizer = (PlaybackAuthorizer) this.first;
                authorizer.getClass();
                // Already validated content passes at once. Otherwise the PIN prompt runs if the
                // authorizer allows it, and if it does not, the stream fails with a
                // PlaybackException.
                if (validated.booleanValue()) {
                    return Observable.just(Boolean.TRUE);
                }
                boolean pinPromptAllowed = authorizer.pinPromptAllowed;
                ParentalControlGate parentalControlGate = (ParentalControlGate) this.second;
                if (pinPromptAllowed) {
                    return parentalControlGate.verifyPin();
                }
                return Observable.error(new PlaybackException(14));
            default:
                Throwable throwable = (Throwable) obj;
                StreamSessionTracker streamSessionTracker = (StreamSessionTracker) this.first;
                streamSessionTracker.getClass();
                // Only a 4xx HttpException with media still set is retried, as a play action from
                // the config's start position. For example, a 403 is retried, while a 500 or a
                // non-HTTP error is re-emitted unchanged.
                if ((throwable instanceof HttpException) && 400 <= ((HttpException) throwable).code() && ((HttpException) throwable).code() < 500 && streamSessionTracker.currentMedia != null) {
                    MediaConfig mediaConfig = (MediaConfig) this.second;
                    return streamSessionTracker.postAction("play", mediaConfig, mediaConfig.getStartPosition());
                }
                return Single.error(throwable);
        }
    }
}
