package app.dispatch;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * Kind 0 (the only kind its callers use) streams every episode of a SeasonCache: the series'
 * recordings are loaded first when they are not loaded yet, then the loaded episodes are emitted
 * in their order.
 */
public final class TaggedSupplier implements Supplier<ObservableSource<Object>> {
    public final SeasonCache cache;
    public final int kind;

    public TaggedSupplier(SeasonCache cache, int kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public ObservableSource<Object> get() {
        Completable load = cache.loaded ? Completable.complete() : cache.loadDetails();
        return load.andThen(Observable.defer(() -> Observable.fromIterable(new ArrayList<Object>(cache.loadedEpisodes))));
    }
}
