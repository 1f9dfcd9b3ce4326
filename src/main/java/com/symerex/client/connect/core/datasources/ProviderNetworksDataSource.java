/*
 * Loads provider networks in one of two modes, chosen by pendingIds. With no pending ids it runs a
 * navigator search for the networks facet, using the user's regions. Otherwise, while the source
 * is enabled, it fetches the pending ids by content lookup in pages of up to 30, starting at the
 * inherited offset. A disabled source that has pending ids emits nothing.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.ResponseTransformer;
import app.dispatch.SwitchFunction;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.PreferenceUtils;

import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source for provider networks. Without pending network ids it searches the networks facet,
 * otherwise it loads the pending ids page by page.
 */
public final class ProviderNetworksDataSource extends ContentDataSource
{
    /**
     * Must be set before loadData, which calls isEmpty on it; the paging path reads windows of
     * this list.
     */
    public ArrayList pendingIds;

    public ProviderNetworksDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    @Override
    public final Object createRequest()
    {
        SearchRequest navSearch = new SearchRequest();
        navSearch.addParam(
            "facets",
            SearchRequest.Facet.PROVIDER_NETWORKS.value(),
            false
        );
        return navSearch;
    }

    @Override
    public final Observable loadData(Object request)
    {
        SearchRequest navSearch = (SearchRequest) request;

        ArrayList allNetworks = pendingIds;

        Observable obs;
        if (allNetworks.isEmpty())
        {
            OnDemandSearchService service = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
            // Regions are set on the request at load time, not in createRequest.
            navSearch.setRegions(
                PreferenceUtils.getRegions()
            );
            obs = service
                .searchNavigators(navSearch)
                .flatMap(new SwitchFunction(this, 2));
        }
        else if (enabled)
        {
            // pages of at most 30 networks
            List page = allNetworks.subList(
                offset,
                Math.min(
                    offset + 30,
                    allNetworks.size()
                )
            );

            // Example: 75 ids with offset 60 fetch ids 60 to 74, fifteen in all; the offset must
            // not exceed the list size, or subList throws.
            Single networks = AppManager.appDependencies
                .contentLookup()
                .fetchByIds(page);
            ResponseTransformer transformer = new ResponseTransformer(this, 3);
            obs = new SingleFlatMapObservable<>(networks, transformer);
        }
        else
        {
            obs = Observable.empty();
        }

        return obs;
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
