package com.symerex.client.connect.core.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

import app.playback2.ContentGroup;
import io.reactivex.rxjava3.functions.Function;

/**
 * Makes one page of a detailed search (searchDetailsPage without detail lookups): each hit's
 * program, else its shared reference, as an item, the total the answer reports, and whether
 * pages follow the one that starts at the offset.
 */
public class SearchDetailsPageMapper implements Function<SearchDetailsResponse, ContentGroup> {

    private final int offset;

    public SearchDetailsPageMapper(int offset) {
        this.offset = offset;
    }

    @Override
    public ContentGroup apply(SearchDetailsResponse response) {
        List<ContentData> items = new ArrayList<>();
        if (response.hits != null) {
            for (SearchHitDetails hit : response.hits) {
                if (hit.result == null) {
                    continue;
                }
                if (hit.result.program != null) {
                    items.add(ContentDataMapper.fromProgram(hit.result.program));
                } else if (hit.result.shared_ref != null) {
                    items.add(ContentDataMapper.fromSharedRef(hit.result.shared_ref));
                }
            }
        }
        int hitCount = response.hits != null ? response.hits.size() : 0;
        return new ContentGroup(response.total, items, offset + hitCount < response.total);
    }
}
