package com.symerex.client.connect.core.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.util.ContentLoader;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.playback2.ContentGroup;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Makes one page of a detailed search whose request asks for details (searchDetailsPage with
 * fetchDetails): a hit's program is taken as it is, a hit's shared reference is loaded in full
 * (its member assets) through the shared ref details call for the service's account, falling back to the hit's own reference
 * when that load fails or finds nothing. Items keep the order of the hits; the page carries the
 * total the answer reports and whether pages follow the one that starts at the offset.
 */
public final class SearchDetailsFetchMapper implements Function<SearchDetailsResponse, Observable<ContentGroup>> {

    private final OnDemandSearchService service;
    private final int offset;

    public SearchDetailsFetchMapper(OnDemandSearchService service, int offset) {
        this.service = service;
        this.offset = offset;
    }

    @Override
    public Observable<ContentGroup> apply(SearchDetailsResponse response) {
        List<SearchHitDetails> hits = response.hits != null ? response.hits : new ArrayList<>();
        int total = response.total;
        boolean hasMore = offset + hits.size() < total;
        return Observable.fromIterable(hits)
                .filter(hit -> hit.result != null && (hit.result.program != null || hit.result.shared_ref != null))
                .concatMap(hit -> hit.result.program != null
                        ? Observable.just(ContentDataMapper.fromProgram(hit.result.program))
                        : fetchSharedRef(hit.result.shared_ref))
                .toList()
                .map(items -> new ContentGroup(total, items, hasMore))
                .toObservable();
    }

    /** The shared reference with its details loaded; the hit's own reference when none load. */
    private Observable<ContentData> fetchSharedRef(SharedRef hitRef) {
        if (StringUtils.isEmpty(hitRef.id)) {
            return Observable.just(ContentDataMapper.fromSharedRef(hitRef));
        }
        String accountId = service.authController.getAccountId();
        return ContentLoader.fetchSharedRefDetails(hitRef.id, accountId, null, false)
                .map(details -> StringUtils.isNotEmpty(details.shared_refs)
                        ? ContentDataMapper.fromSharedRef(details.shared_refs.get(0))
                        : ContentDataMapper.fromSharedRef(hitRef))
                .onErrorReturnItem(ContentDataMapper.fromSharedRef(hitRef));
    }
}
