/*
 * Turns a ref id and ref type into one ContentData by choosing a source per ref type: the
 * recording manager, the EPG manager, the on-demand search service, the shared ref REST call or
 * the channel list. Matching fallback data that is already complete is returned instead of a
 * lookup. resolveContentWithFallback tries a shared ref id first, and on any error resolves the
 * original ref through FallbackRefFunction, which calls back into resolveContent. The other
 * methods fetch shared ref details with lineup arguments from LineupUtils, and derive catchup time
 * bounds from the EPG timeslice and the client config.
 */
package com.symerex.client.connect.core.util;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgRequestUtils;
import com.symerex.client.connect.core.epg.EpgUtils;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.alerts.ChainedFunction;
import app.content.util.LineupUtils;
import app.dispatch.MappingFunction;
import app.dispatch.DetailsMapper;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResponseMapper2;
import app.dispatch.ResultMapper3;
import app.dispatch.ResultMapper2;
import app.playback2.PlaybackSessionModelFactory;
import repository.DataRepository;
import app.guide.MapperFunction;

public final class ContentLoader {

    /**
     * The order a series' episodes are matched with the watch history in: the latest episode
     * first (EpisodeComparator kind 0, reversed), as the episode search gives them.
     */
    public static final java.util.Comparator<Object> COMPARATOR = java.util.Collections.reverseOrder(new sort.EpisodeComparator(0));

    /*
     * Given a ref id and ref type, eagerly looks up and creates a ContentData instance. For
     * programs, this method will automatically resolves TBA ids. If fallbackData is provided,
     * aggressively attempts to return fallbackData, avoiding a lookup if possible.
     * The returned single may contain an error in the event the content cannot be found.
     */
    public static Single<ContentData> resolveContent(
            String refId, String refType, ContentData fallbackData, boolean shouldUseLineups, Boolean hasGeoOffers) {

        // A null or empty id or type gives an error Single rather than a thrown exception, so
        // callers see it in the stream.
        if (StringUtils.isEmpty(refId) || StringUtils.isEmpty(refType)) {
            return Single.error(new IllegalArgumentException("Empty refId or refType"));
        }

        // If the fallback data does not have this ref type, ignore it.
        if (fallbackData != null && !refType.equalsIgnoreCase(fallbackData.refType)) {
            // Clearing a fallback whose ref type differs (case ignored) means each branch below
            // only returns fallback data of its own type.
            fallbackData = null;
        }

        // Based on the ref type, asynchronously look up the data. If fallback data is available
        // and suitable, prefer to used it.
        if ("recording".equalsIgnoreCase(refType)) {
            // The recording is found synchronously by ref id, but its details load by the
            // recording's program id; an unknown recording gives a RECORDING_NOT_FOUND_ERROR
            // Single.
            Recording recording = RecordingManager.findRecording(refId);
            if (recording != null) {
                return RecordingManager.loadRecording(recording.program_id)
                                       .map(new DetailsMapper(12));
            }
            return Single.error(new SimpleException(ErrorType.RECORDING_NOT_FOUND_ERROR, "Failed to find recording with id = " + refId));
        } else if ("program".equalsIgnoreCase(refType)) {
            // Fallback data is only reused here when it already carries a program.
            if (fallbackData != null && fallbackData.program != null) {
                return Single.just(fallbackData);
            } else if (refId.startsWith("_tba_")) {
                if (refId.startsWith("_tba_")) {
                    // The id after the prefix holds two numeric parts and an optional third part.
                    String suffix = "";
                    // Example: "_tba_100_200_x" becomes "100_200_x", split into 100, 200 and "x",
                    // giving placeholderProgram(100, 200, "x"); "_tba_100_200" gives an empty
                    // suffix, and a non-numeric part throws NumberFormatException.
                    String[] parts = refId.replace("_tba_", "").split("_");
                    if (parts.length > 2) {
                        suffix = parts[2];
                    }
                    if (parts.length > 1) {
                        return Single.just(ContentDataMapper.fromProgram(EpgUtils.placeholderProgram(Long.valueOf(parts[0]),
                                Long.valueOf(parts[1]), suffix)));
                    }
                }
                // This error is thrown from resolveContent itself, not wrapped in a Single, so a
                // TBA id with fewer than two parts, such as "_tba_100", fails at the call.
                throw new IllegalArgumentException("Id is not a valid TBA id");
            } else {
                // Other program ids are fetched from the EPG manager, and a failed fetch resumes
                // with the stream ResultMapper2 builds from the same refId.
                return ((DataRepository) AppManager.dataLayer.repository).getEpgManager().getProgramDetails(refId)
                                  .map(new ResultMapper3(16))
                        .onErrorResumeNext((io.reactivex.rxjava3.functions.Function) new ResultMapper2(refId, 3));
            }
        } else if ("vod".equalsIgnoreCase(refType)) {
            // As with programs, fallback data is only reused when it carries a vod.
            if (fallbackData != null && fallbackData.vod != null) {
                return Single.just(fallbackData);
            } else {
                OnDemandSearchService onDemandManager = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
                Observable inventory;
                if (StringUtils.isEmpty(refId)) {
                    inventory = Observable.error(new Throwable("Inventory ID is empty!"));
                } else {
                    ArrayList<String> inventoryIds = new ArrayList<>(1);
                    inventoryIds.add(refId);
                    String cacheSubDir = MobiRestConnector.CACHE_SUB_DIR;
                    if (StringUtils.isEmptyList(inventoryIds)) {
                        inventory = Observable.error(new Throwable("Inventory ids list is empty!"));
                    } else {
                        String joinedIds = StringUtils.join(",", inventoryIds);
                        // Each result passes through flatMap and map, then toList gathers them so
                        // one list is emitted, which ResponseMapper2 maps again.
                        inventory = onDemandManager.primaryGuideApi.getOnDemand(joinedIds)
                                .flatMap(new PlaybackResolveMapper(5))
                                .map(new DetailsMapper(4))
                                .toList().toObservable()
                                .map(new ResponseMapper2(8));
                    }
                }
                // toList emits one list even when no results come back, so singleOrError succeeds
                // unless a step before it fails.
                return inventory.map(new PlaybackSessionModelFactory(2, refId, refType)).singleOrError();
            }
        } else if ("shared_ref".equalsIgnoreCase(refType)) {
            // Re-use fallback data that already holds shared ref items, unless it came from a search hit.
            if (fallbackData != null && StringUtils.isNotEmptyList(fallbackData.getSharedRefItems()) && fallbackData.type != ContentData.Type.SHARED_REF_SEARCH_HIT) {
                return Single.just(fallbackData);
            } else {
                // Ancestors from the fallback are applied to the fetched result by
                // ChainedFunction; with no fallback they are null.
                List ancestors = fallbackData != null ? fallbackData.getAncestors() : null;
                // The account id from the auth controller is the second argument, and the mapped
                // response must emit exactly one item.
                return fetchSharedRefDetails(refId, AppManager.appDependencies.getAuthController().getAccountId(), hasGeoOffers, shouldUseLineups)
                        .map(new MapperFunction(1, refId, refType))
                        .map(new ChainedFunction(ancestors, 4)).singleOrError();
            }
        } else if ("channel".equalsIgnoreCase(refType)) {
            // For channels the fallback is matched by id, case sensitive, instead of by a channel
            // field.
            if (fallbackData != null && fallbackData.id.equals(refId)) {
                return Single.just(fallbackData);
            }
            // The channel is looked up synchronously; an unknown id gives an error Single.
            Channel channel = ((DataRepository) AppManager.dataLayer.repository).getEpgManager().getChannel(refId);
            return channel != null ?
                    Single.just(ContentDataMapper.fromChannel(channel)) :
                    Single.error(
                            new IllegalArgumentException("No channel found for channel: " + refId)
                    );
        } else if ("series".equalsIgnoreCase(refType)) {
            // Series ignore fallback data and are always fetched from the on-demand search
            // service, then mapped with the same refId.
            OnDemandSearchService onDemandManager = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
            return onDemandManager.fetchSeriesDetails(refId)
                                  .flatMap((io.reactivex.rxjava3.functions.Function) new MappingFunction(0, onDemandManager, refId))
                                  .map(new ResultMapper2(refId, 0))
                                  .singleOrError();
        } else {
            return Single.error(new IllegalArgumentException("Unsupported ref type = " + refType));
        }
    }

    /**
     * Example: ("p1", "program", "s9", …) resolves "s9" as a shared ref and, if that fails,
     * resolves program "p1" with lineups off; an empty fallbackRefId or a shared_ref refType
     * resolves the original ref directly. Both paths pass null for hasGeoOffers.
     */
    public static Single<ContentData> resolveContentWithFallback(
            String refId, String refType, String fallbackRefId, ContentData fallbackData, boolean shouldUseLineups) {
        return StringUtils.isNotEmpty(fallbackRefId) && !"shared_ref".equalsIgnoreCase(refType) ?
                resolveContent(fallbackRefId, "shared_ref", fallbackData, shouldUseLineups, null)
                        .onErrorResumeNext(new FallbackRefFunction(refId, refType, fallbackData)) :
                resolveContent(refId, refType, fallbackData, shouldUseLineups, null);
    }

    public static Observable<SharedRefDetailsResponse> fetchSharedRefDetails(String refId, String refType, Boolean hasGeoOffers, boolean shouldUseLineups) {
        String owner = null;
        // Newer API servers take two extra null arguments and hasGeoOffers. The lineup argument is
        // all lineups when shouldUseLineups is set, otherwise the primary lineup, or null if it is
        // empty; the secondary lineup is sent, or null when empty.
        return ClientUtils.supportsV52Api() ?
                ((DataRepository) AppManager.dataLayer.repository).getRestService()
                        .getSharedRefDetails(refType, refId, null, null,
                                shouldUseLineups ? LineupUtils.getAllLineups() :
                                        StringUtils.isNotEmpty(LineupUtils.getPrimaryLineup()) ? LineupUtils.getPrimaryLineup() : null,
                                StringUtils.isNotEmpty(LineupUtils.getSecondaryLineup()) ? LineupUtils.getSecondaryLineup() : owner, hasGeoOffers) :
                ((DataRepository) AppManager.dataLayer.repository).getRestService()
                        .getSharedRefDetails(refType, refId, shouldUseLineups ? LineupUtils.getAllLineups() :
                                        StringUtils.isNotEmpty(LineupUtils.getPrimaryLineup()) ? LineupUtils.getPrimaryLineup() : null,
                                StringUtils.isNotEmpty(LineupUtils.getSecondaryLineup()) ? LineupUtils.getSecondaryLineup() : owner);
    }

    /*
     * Gets the catchup TimeWindow, built from the start time and the EPG catchup range.
     * When forRecording == true, the end time comes from rounding the current time with 5,
     * otherwise it is the current time rounded up to the next multiple of 100.
     */
    public static TimeWindow getCatchupWindow(boolean forRecording) {
        EpgRequestUtils epgCatchupRange = EpgRequestUtils.getInstance();
        // The EPG timeslice is the lookback length, used both to place start and as the window's
        // second argument.
        long pastWindow = epgCatchupRange.getTimeslice();
        long end;
        if (forRecording) {
            end = TimeUtils.roundTime(5, TimeUtils.now());
        } else {
            end = TimeUtils.now();
            // Example: now = 1234 gives barOffset 34 and end = 1300; an exact multiple such as
            // 1200 still moves up to 1300.
            long barOffset = end % 100;
            end = end - barOffset + 100;
        }

        // With a timeslice of 600 and end 1300, start is 700.
        long start = end - pastWindow;
        return new TimeWindow(start, pastWindow);
    }

    public static long getPastDataLimit() {
        int pastDataDays;
        try {
            pastDataDays = AppManager.appDependencies.getClientConfig().getJsonObject("catchup_config").getInt("past_data_days");
        } catch (JSONException e) {
            // When reading past_data_days throws JSONException, the EPG timeslice is returned
            // instead.
            return EpgRequestUtils.getInstance().getTimeslice();
        }
        int seconds_per_day = 60 * 60 * 24;
        // Example: 7 days gives 7 × 86400 = 604800 seconds; the product is an int widened on
        // return, so it is exact up to 24855 days.
        return pastDataDays * seconds_per_day;
    }
}
