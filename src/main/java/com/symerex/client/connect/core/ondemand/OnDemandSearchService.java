/*
 * Wraps guide-service search calls in RxJava streams for on-demand content. search sends the
 * request, then mergeSearchResults sorts the hits by ref_type into series and VOD ids. It fetches
 * details for each group through fetchDetailsForIds and merges them back into one ContentGroup
 * page. searchDetails picks a details endpoint from the request's sharedGrouping flag and API
 * support, and searchDetailsPage and lookup build on it. networks lazily creates a
 * NetworkRepository that is shared by later calls.
 */
package com.symerex.client.connect.core.ondemand;

import app.dispatch.ResponseMapper;
import app.dispatch.ResponseMapper2;
import app.dispatch.DetailsMapper;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResultMapper3;


import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import com.symerex.client.rest.data.NetworkData;
import app.guide.NetworkRepository;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.SearchHit;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.playback2.ContentGroup;

public final class OnDemandSearchService {

    /**
     * Every request in this class goes through this API, including the NetworkRepository built in
     * networks.
     */
    public final GuideAPI primaryGuideApi;
    public final AuthController authController;
    public final GuideAPI secondaryGuideApi;
    public OnDemandSearchService(GuideAPI primaryGuideApi, GuideAPI secondaryGuideApi, AuthController authController)
    {
        this.primaryGuideApi = primaryGuideApi;
        this.secondaryGuideApi = secondaryGuideApi;
        this.authController = authController;
    }
    /**
     * Reads the query from param "q", the limit from "length" and the type filter from
     * "ref_types", then maps the suggestion call's result through PlaybackResolveMapper; a
     * non-numeric length throws NumberFormatException from Integer.parseInt.
     */
    public final Observable<List<String>> searchSuggestions(SearchRequest request)
    {
        var query = (String)request.params.get("q");
        String length = request.getParam("length");
        int limit = length != null ? Integer.parseInt(length) : null;
        String filters = (String)request.params.get("ref_types");
        final var call = primaryGuideApi.searchSuggestions(query, limit, filters);
        return call.map(new PlaybackResolveMapper(4));
    }

    /**
     * One page of a search: the hits for the request, each with its details looked up
     * (mergeSearchResults). A request with no valid params fails with an error instead of being
     * sent.
     */
    public final Observable<ContentGroup> search(SearchRequest request)
    {
        if (request.getValidParams().isEmpty())
            return Observable.error(new Exception("Request parameters are invalid"));
        // flatMap lets mergeSearchResults start its own detail requests for each search response
        // and emit the ContentGroup they produce.
        return primaryGuideApi.search(request.searchType, request.params)
                .flatMap(response -> mergeSearchResults(request, response));
    }

    /**
     * After validation, build() runs before sharedGrouping and params are read, so anything it
     * sets is included. With shared grouping, the V2 endpoint is used when
     * ClientUtils.supportsV52Api() reports support, else the older grouped one; without grouping
     * the plain details endpoint is used.
     */
    public final Observable<SearchDetailsResponse> searchDetails(SearchRequest request)
    {
        Observable observable;
        if(request.getValidParams().isEmpty())
            return Observable.error(new Exception("Request parameters are invalid"));

        request.build();
        var grouping = request.sharedGrouping;
        if(grouping) {
            if (ClientUtils.supportsV52Api()) {
                observable = primaryGuideApi.searchDetailsWithSharedGroupingV2(request.searchType, request.params);
            } else {
                observable = primaryGuideApi.searchDetailsWithSharedGrouping(request.searchType, request.params);
            }
        } else {
                observable = primaryGuideApi.searchDetails(request.searchType, request.params);
        }
        return observable;


    }

    /**
     * Output depends on the "offset" param. With fetchDetails set, each details response is
     * flatMapped through SearchDetailsFetchMapper, which receives this service as well as the
     * offset; otherwise SearchDetailsPageMapper maps it directly.
     */
    public final Observable<ContentGroup> searchDetailsPage(SearchRequest request)
    {
        if(request.getValidParams().size() == 0)
            return Observable.error(new Exception("Request parameters are invalid"));
        final var mObservable = searchDetails(request);

        final String offsetParam = (String) request.params.get("offset");
        // An offset of "20" becomes 20; a non-numeric value throws NumberFormatException here,
        // before anything is subscribed.
        Integer offset = offsetParam == null ? null : Integer.parseInt(offsetParam);
        final var searchHitOffset = offset != null ? offset : null;
        if(searchHitOffset != null && request.fetchDetails)
        {
            return mObservable.flatMap( new SearchDetailsFetchMapper(this, searchHitOffset));
        }
        else if(searchHitOffset != null)
        {

            return mObservable.map( new SearchDetailsPageMapper(searchHitOffset));
        }
        // Without an offset nothing is emitted, and the Observable from searchDetails is never
        // subscribed.
        return Observable.empty();
    }

    /**
     * A null response or one with no hits yields one empty ContentGroup rather than an empty
     * stream, so a subscriber to search still gets a page.
     */
    public final Observable<ContentGroup> mergeSearchResults(SearchRequest request, SearchResponse searchResponse)
    {
        if(searchResponse == null || StringUtils.isEmptyCollection(searchResponse.hits))
            return Observable.just(new ContentGroup());
        else
        {
            // idsList keeps every hit's ref_id in response order, including types other than
            // series and vod, while the two narrower lists decide which detail calls run. For hits
            // [vod a, series b, program c], idsList is [a, b, c], vodIdList [a] and seriesIdList
            // [b].
            ArrayList idsList = new ArrayList();
            ArrayList seriesIdList = new ArrayList();
            ArrayList vodIdList = new ArrayList();
            Iterator<SearchHit> iterator = searchResponse.hits.iterator();
            // The break when the iterator is exhausted is the only way out of this loop.
            do
            {
                if(!iterator.hasNext())
                    break;
                SearchHit searchHit = iterator.next();
                idsList.add(searchHit.ref_id);

                if ("series".equals(searchHit.ref_type))
                    seriesIdList.add(searchHit.ref_id);
                else if ("vod".equals(searchHit.ref_type))
                    vodIdList.add(searchHit.ref_id);
            }
            while(true);
            // Either list may be empty, in which case fetchDetailsForIds returns
            // Observable.empty() and merge then depends only on the other stream.
            Observable mVODInventoriesObservable = fetchDetailsForIds(vodIdList, false);
            Observable mSeriesObservable = fetchDetailsForIds(seriesIdList, true);
            // Each detail stream subscribes on its own new thread, so both run at once. Their
            // items pass through ResultMapper3, toList waits for both to complete, and the single
            // list goes with idsList, the response and the request to SearchResultsPageMapper.
            return  Observable.merge(mVODInventoriesObservable, mSeriesObservable).flatMap(new ResultMapper3(8)).toList().toObservable().map(new SearchResultsPageMapper(idsList, searchResponse, request));
        }
    }
    /**
     * Series ids go in one comma-joined getSeriesDetails call with the default cache time. VOD ids
     * go in one comma-joined getOnDemand call whose items are mapped one by one and gathered into
     * a list. An empty id list returns Observable.empty() before any call.
     */
    public final Observable fetchDetailsForIds(final ArrayList ids, boolean isSeries)
    {
        if(ids.isEmpty())
            return Observable.empty();
        Observable observable;
        GuideAPI singleton = primaryGuideApi;
        if(isSeries)
        {
            final String cache = MobiRestConnector.CACHE_TIME_DEFAULT;
            final Observable mDataObservable;
            if (StringUtils.isEmptyCollection(ids)) {
                mDataObservable = Observable.error(new Throwable("Series ids list is empty!"));
            } else {
                // For ids [a, b] the request carries "a,b".
                final var mInputSeriesIds = StringUtils.join(",", ids);
                final var mSeriesDetailCall = singleton.getSeriesDetails(cache, mInputSeriesIds, (Boolean)null);
                mDataObservable =  mSeriesDetailCall.flatMap(new ResponseMapper(5));
            }
            observable = mDataObservable;
        }
        else
        {
            final String cache = MobiRestConnector.CACHE_SUB_DIR;
            if (StringUtils.isEmptyCollection(ids)) {
                observable = Observable.error(new Throwable("Inventory ids list is empty!"));
            } else {
                final var eStringBuilder = StringUtils.join(",", ids);
                final var fODetailsObservable = singleton.getOnDemand(eStringBuilder);
                // toList waits for every item of the on-demand call before ResponseMapper2 runs,
                // so this branch emits one value on success.
                observable = fODetailsObservable.flatMap(new PlaybackResolveMapper(5)).map(new DetailsMapper(4)).toList().toObservable().map(new ResponseMapper2(8));
            }
        }

        // Subscription moves onto io.reactivex.rxjava3.schedulers.Schedulers.newThread(). onErrorReturn swaps an error for a fallback value, so
        // one failed lookup does not fail the merged search.
        final var searchHitRequestCp = observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.newThread());
        return searchHitRequestCp.onErrorReturn(new ResponseMapper(3));


    }

    /** The guide service's details of the series (its "inventories"), by the series id. */
    public final Observable<SeriesResponse> fetchSeries(String seriesId)
    {
        // Unlike fetchSeriesDetails, the SeriesResponse comes back unmapped and an empty id is not
        // rejected here.
        return primaryGuideApi.getSeriesDetails(MobiRestConnector.CACHE_TIME_DEFAULT, seriesId, null);
    }

    /**
     * Rejects a null or empty id with an error, then makes a single-id getSeriesDetails call and
     * flatMaps it through ResponseMapper(5), as the series branch of fetchDetailsForIds does.
     */
    public final Observable<ContentGroup> fetchSeriesDetails(String ref_id)
    {
        if (StringUtils.isEmpty(ref_id))
            return Observable.error(new Throwable("Series ID is empty!"));
        final var mSeriesIds = Arrays.asList(new String[]{ref_id});
        final var cache = MobiRestConnector.CACHE_TIME_DEFAULT;

        if (StringUtils.isEmptyCollection(mSeriesIds)) {
            return Observable.error(new Throwable("Series ids list is empty!"));
        } else {
            final var mInputSeriesIds = StringUtils.join(",", mSeriesIds);
            final var mSeriesDetailCall = primaryGuideApi.getSeriesDetails(cache, mInputSeriesIds, (Boolean)null);
            return  mSeriesDetailCall.flatMap(new ResponseMapper(5));
        }
    }
    /**
     * Uses the same search endpoint and params as search, but maps the response with ResultMapper3
     * instead of fetching details, so no further requests are made.
     */
    public final Observable<List<Navigator>> searchNavigators(SearchRequest request)
    {
        if(request.getValidParams().isEmpty())
        {
            return Observable.error(new Exception("Request parameters are invalid"));
        }
        else
        {
            final var s = request.searchType;
            final var b = request.params;
            GuideAPI api = primaryGuideApi;
            return api.search(s, b).map(new ResultMapper3(7));
        }
    }

    /** The networks of the guide's lineup, cached by id; made on first use over the primary guide service. */
    private NetworkRepository networkRepository;

    /**
     * The networks of the names (a provider network facet's entries, which are network ids), in
     * their order; names that no network has are left out.
     */
    public final synchronized Single<List<NetworkData>> networks(List<?> names)
    {
        // Creation happens under this method's lock, so concurrent first calls build a single
        // repository.
        if (networkRepository == null)
        {
            networkRepository = new NetworkRepository(primaryGuideApi);
        }
        List<String> networkIds = new ArrayList<>();
        // String.valueOf turns each entry into its id text; a null entry becomes the text "null".
        for (Object name : names)
        {
            networkIds.add(String.valueOf(name));
        }
        return networkRepository.loadNetworks(networkIds);
    }

    /**
     * The networks of the ids, in their order (ProviderNetworksDataSource's pages): the same as
     * {@link #networks(List)}, which it calls.
     */
    public final Single<List<NetworkData>> fetchByIds(List<?> ids)
    {
        return networks(ids);
    }

    /**
     * The program whose title is the given one (TitleLookupDataSource): the first program among
     * the hits of an exact-match search for the title, with details; fails with
     * NoSuchElementException when no program has it.
     */
    public final Single<ProgramData> lookup(String title)
    {
        // The request asks for exact title matches restricted to the program ref type;
        // searchDetails then validates and builds it.
        SearchRequest request = new SearchRequest();
        request.setQuery(title);
        request.setExactMatch(true);
        request.appendParam("ref_types", SearchRequest.RefType.PROGRAM.getValue());
        // Only the first details response is used; an empty stream fails with
        // NoSuchElementException, and hits with no program are skipped in order.
        return searchDetails(request)
                .firstOrError()
                .map(response -> {
                    if (response.hits != null)
                    {
                        for (SearchHitDetails hit : response.hits)
                        {
                            if (hit.result != null && hit.result.program != null)
                                return hit.result.program;
                        }
                    }
                    throw new java.util.NoSuchElementException("No program titled " + title);
                });
    }

}
