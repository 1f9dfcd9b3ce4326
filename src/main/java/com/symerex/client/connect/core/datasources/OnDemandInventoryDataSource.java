/*
 * Loads the on-demand inventory entry for one id and turns it into ContentData, without
 * auto-refresh. The id is wrapped in a one-element list and joined into the shared-ref id sent to
 * primaryGuideApi.getOnDemand. Each result passes through PlaybackResolveMapper and DetailsMapper.
 * The mapped items are collected into one list, that single list goes through ResponseMapper2, and
 * the result is passed to SwitchMapper with this source.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.DetailsMapper;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResponseMapper2;
import app.dispatch.SwitchMapper;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerSearch;
import com.symerex.client.connect.core.ondemand.OnDemandSearchService;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;

public final class OnDemandInventoryDataSource extends ContentDataSource<String> {
    public OnDemandInventoryDataSource(Type type, Class<String> paramsClass) {
        super(type, paramsClass);
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public Observable<ContentData> load(String id) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        String cacheControl = MobiRestConnector.CACHE_SUB_DIR;
        OnDemandSearchService service = AppManagerSearch.getOnDemandSearchService(AppManager.INSTANCE);
        Observable itemsFlowable;
        // The list always holds exactly the given id, so the join yields that id as it stands.
        if (StringUtils.isEmptyCollection(ids)) {
            itemsFlowable = Observable.error(new Throwable("Inventory ids list is empty!"));
        } else {
            String sharedRefId = StringUtils.join(",", ids);
            itemsFlowable = service.primaryGuideApi.getOnDemand(sharedRefId)
                    .flatMap(new PlaybackResolveMapper(5))
                    .map(new DetailsMapper(4))
                    .toList()
                    .toObservable()
                    .map(new ResponseMapper2(8));
        }

        return itemsFlowable.flatMap(new SwitchMapper(this, 10));
    }

}
