/*
 * Supplies recommendations for the current profile through two deferred streams:
 * requestRecommendations returns the raw response stream, while loadData maps its stream through
 * ResponseMapper. Both are built with Observable.defer, so no work starts until subscription, and
 * each subscriber triggers its own run.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.DeferredTask;
import app.dispatch.DeferredTask2;
import app.dispatch.ResponseMapper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;
import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.data.RecommendationsResponse;

/**
 * Related data source that loads recommendations for the current profile.
 */
public final class ProfileRecommendationDataSource extends BaseRelatedDataSource
{
    public final AuthController authController;

    public ProfileRecommendationDataSource(AuthController controller)
    {
        super(Type.PROFILE_RECOMMENDATION);
        authController = controller;
    }

    @Override
    public final Observable<RecommendationsResponse> requestRecommendations(RelatedContentParams request)
    {
        return Observable.defer((Supplier) new DeferredTask(2, this, request));
    }

    @Override
    public final Observable loadData(RelatedContentParams request)
    {
        RelatedContentParams params = (RelatedContentParams) request;

        return Observable
            .defer(
                (Supplier) new DeferredTask2(
                    2,
                    this,
                    params)
            )
            .map(new ResponseMapper(6));
    }

    @Override
    public final boolean isRefreshable()
    {
        // Returning true marks this source as refreshable, like ValidatedDataSource and unlike the
        // other sources here.
        return true;
    }
}
