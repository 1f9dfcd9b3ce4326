/*
 * Declares the CHANNEL content source, keyed by EpgRequest and never auto-refreshed. Its load
 * throws a NullPointerException directly, before any Observable exists, so the failure reaches the
 * caller rather than a subscriber.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import com.symerex.client.connect.core.epg.EpgRequest;

/**
 * Loading by EPG request is not supported by this data source.
 */
public final class ChannelDataSource extends ContentDataSource<EpgRequest> {
    public ChannelDataSource(Type type, Class<EpgRequest> paramsClass) {
        super(type, paramsClass);
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public Observable<ContentData> load(EpgRequest request) {
        throw new NullPointerException();
    }
}
