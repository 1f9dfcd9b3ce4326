/*
 * Serves catch-up content for a CatchupRequest without auto-refresh. Observable.defer calls the
 * DeferredTask supplier on each subscription, so every subscriber gets a fresh run for this source
 * and request.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;
import catalog.DeferredTask;

public final class CatchupDataSource extends ContentDataSource<CatchupRequest> {
    public CatchupDataSource(Type type, Class<CatchupRequest> paramsClass) {
        super(type, paramsClass);
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public Observable<ContentData> load(CatchupRequest request) {
        return Observable.defer((Supplier) new DeferredTask(1, this, request));
    }
}
