/*
 * Fetches details for the shared-ref ids in a ContentIdsRequest for the active profile, then maps
 * them through ResultMapper3 and PlaybackResolveMapper. Errors are passed to ErrorConsumer and
 * still reach the subscriber. The work subscribes on the IO scheduler.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResultMapper3;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ContentLoader;
import errors.ErrorConsumer;

/**
 * Loads the details of the requested shared ref ids.
 */
public final class SharedRefDetailsDataSource extends ContentDataSource<ContentIdsRequest> {

    public SharedRefDetailsDataSource(Type type, Class<ContentIdsRequest> paramsClass) {
        super(type, paramsClass);
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public Observable<ContentData> load(ContentIdsRequest request) {
        return ContentLoader.fetchSharedRefDetails(request.ids, AppManager.appDependencies.getProfileManager().getActiveProfileId(),
                request.sorted ? Boolean.TRUE : null, false)
                .flatMap(new ResultMapper3(20))
                .map(new PlaybackResolveMapper(11))
                .doOnError(new ErrorConsumer(4))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }
}
