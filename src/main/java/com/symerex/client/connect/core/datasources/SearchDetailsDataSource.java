/*
 * Runs a search-details query from SearchParams and turns the reply into content. loadData writes
 * the current offset into the params and, when region filters are on, adds timezone and
 * genre-exclusion values. It then sends the params' value map to the guide API, through either a
 * shared-grouping endpoint or the plain one. Each reply page is mapped with the offset captured
 * for this load and then expanded through ChainedFunction.
 */
package com.symerex.client.connect.core.datasources;

import app.alerts.ChainedFunction;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.PreferenceUtils;
import com.symerex.client.connect.core.util.RequestParams;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import io.reactivex.rxjava3.core.Observable;
import playback.PageMapper;

import java.util.HashMap;

/**
 * Data source for search requests that loads its results from the search details endpoints.
 */
public final class SearchDetailsDataSource extends ContentDataSource
{
    public SearchDetailsDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    @Override
    public final Observable loadData(Object request)
    {
        SearchParams params = (SearchParams) request;
        // The offset is stored in the caller's params, which this method changes in place.
        RequestParams.putInt(params, "offset", offset);

        if (params.includeRegionFilters)
        {
            if (ClientUtils.supportsTimezoneFilter())
            {
                String timeZone = TimeUtils.getTimeZone();
                params.put("timezone", timeZone, false);
            }

            String excludeGenres = PreferenceUtils.getExcludedGenres();
            if (StringUtils.isNotEmpty(excludeGenres))
            {
                params.put("exclude_genre", excludeGenres, false);
                // regions is only added together with exclude_genre, so when no genres are
                // excluded no regions value is written here.
                params.put("regions", AppManager.appDependencies.regionSettings().getDynamicSortedUserRegion(), false);
            }
        }

        HashMap values = params.values;
        Observable pageObs;
        // The shared-grouping path picks the V2 endpoint when the server supports the V5.2 API,
        // else the original.
        // Both paths map pages with the same offset.
        if (params.useSharedGrouping)
        {
            OnDemandSearchService service = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
            String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
            boolean useV2 = ClientUtils.supportsV52Api();
            GuideAPI guideApi = service.primaryGuideApi;
            // Both endpoints receive the same cache time and value map; only the method called
            // differs.
            pageObs = (useV2
                ? guideApi.searchDetailsWithSharedGroupingV2(cacheTime, values)
                : guideApi.searchDetailsWithSharedGrouping(cacheTime, values))
                .map(new PageMapper(offset));
        }
        else
        {
            OnDemandSearchService service = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
            String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
            pageObs = service.primaryGuideApi
                .searchDetails(cacheTime, values)
                .map(new PageMapper(offset));
        }

        return pageObs.flatMap(new ChainedFunction(this, 1));
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
