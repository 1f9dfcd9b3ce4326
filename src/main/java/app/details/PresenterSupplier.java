package app.details;

import app.dispatch.DispatchSupplier;
import app.series.SeriesDetailsPresenter;
import app.series.SeriesRequest;
import app.series.SwitchSupplier;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * Kind 2: the seasons of a SeriesDetailsPresenter's request. The request's episode source is set
 * up and its details loaded first (DispatchSupplier kind 1); then the first season's episodes are
 * loaded (SwitchSupplier kind 0) and emitted.
 */
public final class PresenterSupplier implements Supplier<ObservableSource<Object>> {
    public final SeriesDetailsPresenter presenter;
    public final int kind;

    public PresenterSupplier(SeriesDetailsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public ObservableSource<Object> get() {
        SeriesRequest request = presenter.request;
        Completable episodeSource = Completable.defer((Supplier) new DispatchSupplier(request, 1));
        Single<Object> episodes = Single.defer((Supplier) new SwitchSupplier(request, 0));
        return episodeSource.andThen(episodes).toObservable();
    }
}
