package app.details;

import app.series.SeriesDetailsPresenter;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind 7: the details of content picked on a SeriesDetailsPresenter's screen failed to load; the
 * failure is logged and the view keeps what it shows.
 */
public final class PresenterCallback implements Consumer<Throwable> {
    public final SeriesDetailsPresenter presenter;
    public final int kind;

    public PresenterCallback(SeriesDetailsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger2.getInstance().error("e", "Failed to load content details. error: " + throwable);
    }
}
