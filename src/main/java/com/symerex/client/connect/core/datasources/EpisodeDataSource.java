package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.CallbackDispatcher;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import app.playback2.ContentGroup;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

public final class EpisodeDataSource extends SearchDataSource {

    public EpisodeDataSource(Type type) {
        super(type);
    }

    @Override
    public SearchRequest createRequest() {
        SearchRequest params = new SearchRequest();
        params.putList("ref_types", SearchRequest.RefType.VOD.value());
        params.putList("ref_types", SearchRequest.RefType.PROGRAM.value());
        // The four sort keys pair with the four directions by position: highest episode number,
        // newest air date, newest availability, then name ascending.
        params.setSort("episode_number,original_air_date,start_of_availability,name", "desc,desc,desc,asc");

        final String cacheControl = MobiRestConnector.CACHE_TIME_DEFAULT;
        if (cacheControl != null) {
            params.cacheControl = cacheControl;
        }
        // The profile id is read when the params are created, so after a profile switch new params
        // are needed.
        params.setProfileId(AppManager.appDependencies.getProfileManager().getActiveProfileId());
        return params;
    }

    @Override
    public Observable<ContentData> load(SearchRequest params) {
        // Results from the parent search pass through a filter before they are emitted, so fewer
        // items than requested may arrive.
        return super.load(params).filter(new CallbackDispatcher(24));
    }

    /** Where the pages of an episode search come from: the on-demand search service's detailed pages. */
    public final PageSearch searchSource = new PageSearch();

    /** The search for the episodes of the series seriesId, sorted as createRequest sorts them. */
    public SearchRequest buildSeriesRequest(String seriesId) {
        SearchRequest request = createRequest();
        request.addParam("series_id", seriesId, false);
        return request;
    }

    /** Loads one page of a search, with its details; a failed load gives a page that holds its error. */
    public static final class PageSearch {

        public Observable<ContentGroup> search(SearchRequest request) {
            return AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE)
                    .searchDetailsPage(request)
                    .onErrorReturn(error -> {
                        ContentGroup page = new ContentGroup();
                        page.error = error;
                        return page;
                    });
        }
    }
}
