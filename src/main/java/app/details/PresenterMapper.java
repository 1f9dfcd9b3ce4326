package app.details;

import app.playback.DispatchRunnable;
import app.series.SeriesDetailsPresenter;

import io.reactivex.rxjava3.functions.Function;

/**
 * Kind 2: the first season's episodes of a SeriesDetailsPresenter's request become the action
 * that shows the seasons and those episodes on its view (DispatchRunnable kind 1).
 */
public final class PresenterMapper implements Function<Object, Object> {
    public final SeriesDetailsPresenter presenter;
    public final int kind;

    public PresenterMapper(SeriesDetailsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public Object apply(Object schedule) {
        return new DispatchRunnable(1, presenter, schedule);
    }
}
