/*
 * Receives the complete list of aggregator tiles and turns it into a stream of content for the
 * request it was built with. AggregatorDataSource creates it with the source, the request type and
 * the request; apply then clears the source's enabled flag and branches on the type. Featured
 * requests keep every tile that MultiCallback accepts and expand each one through SwitchMapper.
 * Tile-by-name requests keep only the first tile that CallbackDispatcher3 accepts and pass it
 * through ResultMapper3 and PlaybackResolveMapper.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.CallbackDispatcher3;
import app.dispatch.MultiCallback;
import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResultMapper3;
import app.dispatch.SwitchMapper;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.fuseable.FuseToObservable;
import com.symerex.client.connect.core.Constants.AggregatorRequestType;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import io.reactivex.rxjava3.internal.operators.maybe.MaybeSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeToObservable;

import java.util.List;
import java.util.Objects;

public final class AggregatorResultMapper implements Function
{
    public final AggregatorDataSource dataSource;
    public final AggregatorRequestType requestType;
    public final AggregatorRequest request;

    public AggregatorResultMapper(AggregatorDataSource outerClass, AggregatorRequestType type, AggregatorRequest dataRequest)
    {
        dataSource = outerClass;
        requestType = type;
        request = dataRequest;
    }

    @Override
    public final Object apply(Object t)
    {
        List aggregatorTileResponses = (List) t;

        ContentDataSource outer = dataSource;

        // Set as soon as the list arrives, before any tile is filtered.
        outer.enabled = false;

        Observable retval;

        AggregatorRequestType outerType = requestType;
        AggregatorRequest dataRequest = request;

        if (outerType == AggregatorRequestType.FEATURED)
        {
            // expand every tile matching the request
            //
            retval = Observable
                .fromIterable(aggregatorTileResponses)
                .filter(new MultiCallback(dataRequest, 20))
                .flatMap(new SwitchMapper(outer, 4));
        }
        else if (outerType == AggregatorRequestType.TILE_BY_NAME)
        {
            // only the first tile matching the request
            //
            Maybe firstTile = Observable
                .fromIterable(aggregatorTileResponses)
                .filter(new CallbackDispatcher3(dataRequest, 23))
                .firstElement();
            // With an empty fallback, a name that matches no tile yields a stream that completes
            // with no items.
            Maybe fallback =
                Maybe.empty();
            Objects.requireNonNull(fallback, "other is null");
            MaybeSwitchIfEmpty tileOrFallback = new MaybeSwitchIfEmpty<>(firstTile, fallback);
            // Fusable maybes expose their own observable and others are wrapped, so either way the
            // result emits the matched tile or nothing.
            retval = ((Object) tileOrFallback instanceof FuseToObservable
                    ? ((FuseToObservable) (Object) tileOrFallback).fuseToObservable()
                    : new MaybeToObservable<>(tileOrFallback))
                .flatMap(new ResultMapper3(12))
                .map(new PlaybackResolveMapper(6));
        }
        else
        {
            // AggregatorDataSource only builds this mapper for featured and tile-by-name requests,
            // so this branch is reached only through other callers.
            retval = Observable.error(
                new SimpleException(
                    ErrorType.DATA_ERROR,
                    "Incorrect request type!"
                )
            );
        }

        return retval;
    }
}
