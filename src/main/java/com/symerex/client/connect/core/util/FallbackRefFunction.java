package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.datasources.ContentData;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

/**
 * A function that maps an error in the input to a lookup of the provided refId and refType.
 * If the input does not emit an error, this function has no impact on the result.
 */
public class FallbackRefFunction implements Function<Throwable, Single<ContentData>> {

    public final String refId;
    public final String refType;
    public final ContentData fallbackData;

    /**
     * Holds the original ref to resolve when the fallback lookup fails.
     */
    public FallbackRefFunction(String refId, String refType, ContentData fallbackData) {
        this.fallbackData = fallbackData;
        this.refId = refId;
        this.refType = refType;
    }

    @Override
    public Single<ContentData> apply(Throwable error) {
        // The input is ignored. Each call starts a fresh lookup of refId and refType, without
        // lineups or a geo-offer flag.
        return ContentLoader.resolveContent(refId, refType, fallbackData, false, null);
    }
}
