/*
 * Chooses the content whose related items a series details screen loads, then turns that one
 * related-content load into an observable stream.
 */
package app.details;

import app.dispatch.RelatedContentLoader;
import app.series.SeriesDetailsPresenter;
import app.series.SeriesRequest;

import com.symerex.client.connect.core.datasources.ContentData;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.List;

/**
 * Kind 1: the content related to what a SeriesDetailsPresenter shows: the loaded episode when the
 * request has one, else the loaded series.
 */
public final class RecommendationsSupplier implements Supplier<ObservableSource<List<ContentData>>> {
    public final SeriesDetailsPresenter presenter;
    public final int kind;

    public RecommendationsSupplier(SeriesDetailsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public ObservableSource<List<ContentData>> get() {
        SeriesRequest request = presenter.request;
        // Content stays null when the request has neither a details request nor a series loader,
        // and that null is passed to the loader unchanged.
        ContentData content = null;
        // The details request is checked first, so its episode wins even when a series loader is
        // also set.
        if (request.getDetailsRequest() != null) {
            content = request.getDetailsRequest().getEpisode();
        } else if (request.getSeriesLoader() != null) {
            content = request.getSeriesLoader().content;
        }
        return new RelatedContentLoader().loadRelatedContent(content).toObservable();
    }
}
