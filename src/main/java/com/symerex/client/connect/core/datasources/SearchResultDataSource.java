/*
 * Runs a paged on-demand details search for a SearchRequest and passes the page to SwitchMapper,
 * without auto-refresh.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.SwitchMapper;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.PreferenceUtils;

public final class SearchResultDataSource extends ContentDataSource<SearchRequest> {

    public SearchResultDataSource() {
        super(Type.SEARCH_RESULT, SearchRequest.class);
        limit = 25; // default page size
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public Observable<ContentData> load(SearchRequest params) {
        if (params.usePreferences) {
            // The request is changed in place. Preferences are applied first, then paging is set
            // from this source's offset and limit, so preferences cannot override the page window.
            PreferenceUtils.applyPreferences(params);
        }
        params.setPaging(offset, limit);

        return AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE)
                .searchDetailsPage(params)
                .flatMap(new SwitchMapper(this, 9));
    }
}
