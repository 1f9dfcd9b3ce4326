package com.symerex.client.connect.core.datasources;

import app.alerts.ChainedFunction;
import io.reactivex.rxjava3.core.Observable;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.PreferenceUtils;
import com.symerex.client.util.StringUtils;

/**
 * A data source that loads content by search parameters (SearchRequest).
 */
public abstract class SearchDataSource extends ContentDataSource<SearchRequest>
{
    public SearchDataSource(ContentDataSource.Type type)
    {
        super(type, SearchRequest.class);
    }

    /**
     * Final, so no search subclass can become refreshable.
     */
    @Override
    public final boolean isRefreshable()
    {
        return false;
    }

    /** Loading a search source is loading one page of its search (loadData). */
    @Override
    public Observable<ContentData> load(SearchRequest request)
    {
        return loadData(request);
    }

    /**
     * Loads one page of content matching the given search request.
     *
     * @param request The original request object provided by the user.
     * @return An Observable emitting ContentData instances.
     */
    @Override
    public Observable<ContentData> loadData(SearchRequest request)
    {
        // A limit of -1 leaves paging out of the request entirely.
        if (limit != -1)
        {
            request.setPaging(offset, pageSize);
        }

        // Preserve regions from a filter, if present
        //
        if (!request.values.containsKey("regions"))
        {
            request.setRegions(PreferenceUtils
                .getRegions()
            );
        }

        // The request is changed in place, so a caller that reuses one request object carries
        // these values into the next load.
        PreferenceUtils.applyPreferences(request);

        String excludeGenres = PreferenceUtils.getExcludedGenres();
        // Excluded genres are only put when the preference is non-empty.
        if (StringUtils.isNotEmpty(excludeGenres))
        {
            request.put("exclude_genre", excludeGenres, false);
        }

        return AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE)
            .search(request)
            .flatMap(new ChainedFunction(this, 3));
    }
}
