package app.playback;

import com.symerex.client.connect.core.datasources.MarketingTilesDataSource;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Loads the marketing tiles shown in the background of the player: the one loader holds the
 * subscription of the load in flight and the data source the tiles come from. Both are dropped when
 * the background goes.
 */
public final class MarketingTileLoader {

    private static final MarketingTileLoader INSTANCE = new MarketingTileLoader();

    public Disposable tileSubscription;

    public MarketingTilesDataSource tileRepository;

    private MarketingTileLoader() {
    }

    public static MarketingTileLoader getInstance() {
        return INSTANCE;
    }
}
