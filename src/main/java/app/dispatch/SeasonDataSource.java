/*
 * Loads season and episode data for one series through search requests. loadDetails issues two
 * requests, a season-number facet query and a one-item latest-episode query, and zips them into
 * SeasonZipper. Episode lookups run two deferred tasks that build a query with createEpisodeQuery
 * and page through it with fetchAllPages. One task fetches the past week's VOD and program items
 * on the io scheduler, and the other fetches program items from now on. Their results are zipped
 * and handed to DispatchCallback on success, and both tasks share visibilityCache for EPG
 * visibility checks.
 */
package app.dispatch;

import content.ContentItemBase;
import app.device.ValueMapper;
import app.seasons.SeasonSummary;
import app.tasks.MultiTypeTask;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SeasonDataSource implements ContentItemBase, SeasonSource {
    /**
     * Seven days in seconds (7 × 86,400), used as the query timeslice and as the look-back for
     * start_time.
     */
    private static final long WEEK_IN_SECONDS = 604800;
    /**
     * Shared by fetchAllPages and EpgSearchTask for every isVisible call. It is concurrent because
     * the two tasks can run on different threads.
     */
    public final ConcurrentHashMap<String, Boolean> visibilityCache = new ConcurrentHashMap<>();
    public final String regionId;
    public final String seriesId;

    @Override
    public Single<EpisodeSchedule> getAllEpisodes() {
        // An empty season leaves out the season_number filter in createEpisodeQuery, so every
        // season is fetched.
        return loadEpisodesWithFallback("", this.regionId);
    }

    @Override
    public String getFirstSeason() {
        ArrayList<SeasonSummary> arrayList = this.seasons;
        // Returns null when there are no seasons, whereas CombinedSeriesSource returns an empty
        // string.
        if (StringUtils.isEmptyList(arrayList)) {
            return null;
        }
        return arrayList.get(0).seasonNumber;
    }

    @Override
    public Single<EpisodeSchedule> getEpisodes(String season) {
        return loadEpisodesWithFallback(season, this.regionId);
    }

    @Override
    public List<SeasonSummary> getSeasonSummaries() {
        return this.seasons;
    }

    public final Single loadEpisodesWithFallback(String season, String regionId) {
        RecentSearchTask episodes = new RecentSearchTask(this, season, regionId);
        // Deferring makes each subscription build a fresh query with a current start_time instead
        // of reusing one built now.
        Single providedEpisodes = Single.defer(episodes);
        Single backgroundEpisodes = providedEpisodes.subscribeOn(Schedulers.io());
        EpgSearchTask maximumFrameDuration = new EpgSearchTask(this, season, regionId);
        // zip needs both lists: if either task throws, the combined Single fails and
        // DispatchCallback is not called. Only the recent task is moved to io; the EPG task runs
        // on the subscribing thread.
        Single sortEpisodes = Single.zip(backgroundEpisodes, Single.defer(maximumFrameDuration), new ValueMapper(1));
        DispatchCallback dispatchCallback = new DispatchCallback(this, 0);
        Single savePreviousEpisodes = sortEpisodes.doOnSuccess(dispatchCallback);
        return savePreviousEpisodes;
    }

    public final ArrayList<ContentData> fetchAllPages(MultiTypeTask query) {
        ContentDataSource contentDataSource = (ContentDataSource) query.primary;
        if (contentDataSource == null) {
            // A null primary yields null, not an empty list.
            return null;
        }
        contentDataSource.setPageSize(100);
        ArrayList<ContentData> temp = new ArrayList<>();
        EpgDmaManager epgDmaManager = AppManager.INSTANCE.getEpgDmaManager();
        // The first page is always loaded, then further pages while the data source reports more.
        // Each page is collected into a list and waited for with blockingFirst.
        do {
            for (ContentData content : (List<ContentData>) contentDataSource.load(query.secondary).toList().toObservable().blockingFirst()) {
                if (epgDmaManager.isVisible(content, this.visibilityCache)) {
                    temp.add(content);
                }
            }
        } while (contentDataSource.hasMore());
        return temp;
    }

    public final MultiTypeTask createEpisodeQuery(String season, String regionId) {
        ContentDataSource source = ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE);
        SearchRequest request = new SearchRequest();
        request.addParam("series_id", this.seriesId, false);
        request.cacheable = true;
        request.paginated = true;
        // Newest first: descending episode number, then original air date, then availability time.
        request.setSort("episode_number,original_air_date,availability_time", "desc,desc,desc");
        request.addParam("timeslice", String.valueOf(WEEK_IN_SECONDS), false);
        request.setRegion(regionId);
        if (StringUtils.isNotEmpty(season)) {
            request.addParam("season_number", season, false);
        }
        // Callers read the source as primary and the request as secondary.
        return new MultiTypeTask(2, source, request);
    }

    public final ArrayList<SeasonSummary> seasons;
    public final boolean filterWatched;

    public SeasonDataSource(String seriesId, String regionId) {
        this.seriesId = seriesId;
        this.regionId = regionId;
        this.filterWatched = false;
        this.seasons = new ArrayList<>();
    }

    public SeasonDataSource(String seriesId, String regionId, boolean filterWatched) {
        this.seriesId = seriesId;
        this.regionId = regionId;
        this.filterWatched = filterWatched;
        this.seasons = new ArrayList<>();
    }

    @Override
    public Completable loadDetails() {
        String seriesId = this.seriesId;
        if (StringUtils.isEmpty(seriesId)) {
            // Thrown at call time, before any Completable exists, so callers must not call this
            // with an empty series id.
            throw new IllegalArgumentException("Do not load season data for empty Series Id");
        }
        String regionId = this.regionId;
        SearchRequest request = buildSeasonRequest(seriesId, regionId);
        // The facet query looks over 1,209,600 seconds, twice WEEK_IN_SECONDS, and sets range 0 to
        // 0. The latest-episode query below uses one week and range 0 to 1 with newest-first
        // sorting.
        request.addParam("timeslice", String.valueOf(1209600), false);
        request.setRange(0, 0);
        Single facets = Single.fromObservable(AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE).searchDetails(request)).map(new ResultMapper3(0));
        if (StringUtils.isEmpty(seriesId)) {
            throw new IllegalArgumentException("Do not load season data for empty Series Id");
        }
        SearchRequest latestRequest = buildSeasonRequest(seriesId, regionId);
        latestRequest.addParam("timeslice", String.valueOf(WEEK_IN_SECONDS), false);
        latestRequest.addParam("sort_by", "episode_number,original_air_date,availability_time", false);
        latestRequest.addParam("sort_direction", "desc,desc,desc", false);
        latestRequest.setRange(0, 1);
        if (ClientUtils.supportsTimezoneFilter()) {
            latestRequest.addParam("timezone", TimeUtils.getTimezone(), false);
        }
        Single zipped = Single.zip(facets, Single.fromObservable(AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE).searchDetails(latestRequest)).map(new LatestEpisodeMapper(0)), new SeasonZipper(this, 0));
        // Both requests must succeed. SeasonZipper consumes the zipped value, which is then
        // dropped, leaving only completion or error.
        return Completable.fromSingle(zipped);
    }

    public static SearchRequest buildSeasonRequest(String seriesId, String regionId) {
        SearchRequest request = new SearchRequest();
        request.appendParam("ref_types", SearchRequest.RefType.VOD.getValue());
        request.appendParam("ref_types", SearchRequest.RefType.PROGRAM.getValue());
        request.addParam("series_id", seriesId, false);
        request.addParam("facets", "season_number", false);
        // Shared by both loadDetails requests, which then add their own timeslice and range.
        request.addParam("start_time", String.valueOf(TimeUtils.currentTimeRounded(5) - WEEK_IN_SECONDS), false);
        request.cacheable = true;
        request.setRegion(regionId);
        return request;
    }
}
