/*
 * Turns an AggregatorRequest into a stream of aggregator content, choosing the path by request
 * type. A tile-by-id request fetches one tile and passes it through ResultMapper3 and
 * PlaybackResolveMapper. Featured and tile-by-name requests fetch every tile, gather them into one
 * list and hand that list to AggregatorResultMapper, which picks the tiles. Both paths clear the
 * inherited enabled flag, either here or when the tile list arrives.
 */
package com.symerex.client.connect.core.datasources;

import app.dispatch.PlaybackResolveMapper;
import app.dispatch.ResultMapper3;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.Constants.AggregatorRequestType;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;

/**
 * Data source that loads tiles from the aggregator, by id, by name or for the featured screen.
 */
public final class AggregatorDataSource extends ContentDataSource
{
    public AggregatorDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    @Override
    public final Observable loadData(Object request)
    {
        // The cast fails with ClassCastException for any other request object.
        AggregatorRequest dataRequest = (AggregatorRequest) request;

        AggregatorRequestType requestType = dataRequest.getRequestType();

        Observable retval;

        if (requestType == AggregatorRequestType.TILE_BY_ID)
        {
            // Cleared before the tile is requested; this method never reads the flag itself.
            enabled = false;

            String tileId = dataRequest.getTileIdentifier();

            retval = AppManager.appDependencies
                .aggregator()
                .getTile(tileId)
                .flatMap(
                    new ResultMapper3(11)
                )
                .map(
                    new PlaybackResolveMapper(6)
                );
        }
        else if (requestType == AggregatorRequestType.TILE_LIST)
        {
            // Thrown while the stream is being built, so the caller of loadData gets the exception
            // directly instead of an onError signal.
            throw new IllegalArgumentException("Arbitrary TILE LIST Unsupported. Currently only mobile featured screen is supported.");
        }
        else if (requestType == AggregatorRequestType.FEATURED ||
            requestType == AggregatorRequestType.TILE_BY_NAME)
        {
            Single tiles = AppManager.appDependencies
                .aggregator()
                .getTiles()
                .toList();

            AggregatorResultMapper mapper = new AggregatorResultMapper(
                this,
                requestType,
                dataRequest
            );

            // The mapper runs once, when the collected list arrives, and the observable it returns
            // becomes the result.
            retval = new SingleFlatMapObservable<>(tiles, mapper);
        }
        else
        {
            // Unlike the tile-list case, an unknown type is reported through the returned
            // observable.
            retval = Observable.error(
                new SimpleException(
                    "RequestData does not have correct type!"
                )
            );
        }

        return retval;
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
