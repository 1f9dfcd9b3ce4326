/*
 * Loads the marketing row by fetching a single aggregator tile with a fixed id and passing it
 * through SwitchMapper, bound to this source, and then PlaybackResolveMapper.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.PlaybackResolveMapper;
import app.dispatch.SwitchMapper;
import io.reactivex.rxjava3.core.Observable;
import com.symerex.client.connect.core.AppManager;
import localization.ClientDictionary;
public final class MarketingTilesDataSource extends ContentDataSource
{
    public final ClientDictionary tileSource;

    public MarketingTilesDataSource(ClientDictionary source)
    {
        super(ContentDataSource.Type.MARKETING, null);
        tileSource = source;
    }

    @Override
    public final Observable<ContentData> loadData(Object request)
    {
        // The request argument is ignored, so every load fetches the same tile.
        return AppManager.appDependencies
            .aggregator()
            .getTile("marketing-tiles")
            .flatMap(new SwitchMapper(this, 6))
            .map(new PlaybackResolveMapper(6));
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
