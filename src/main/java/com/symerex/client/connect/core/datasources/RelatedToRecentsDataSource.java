/*
 * Builds related-content rows from the user's recently watched items. load fetches from
 * recentlyWatchedSource, takes only its first emission, maps it with ResultMapper3, and hands it
 * to a ContentDataLoader together with this source and the key. Both helper source fields must be
 * assigned before setLimit, shouldLoadRelated or load is called, since all three read them.
 */
package com.symerex.client.connect.core.datasources;

import io.reactivex.rxjava3.core.Observable;
import app.dispatch.ResultMapper3;

import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.util.ClientUtils;
import app.personalization.RecentsQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads related content for the items delivered by the recently watched source.
 */
public final class RelatedToRecentsDataSource extends ContentDataSource<ItemKey> {
    public ValidatedDataSource recentlyWatchedSource;
    public RelatedContentDataSource relatedContentSource;
    public ContentData contentData;

    public RelatedToRecentsDataSource(Type type, Class<ItemKey> paramsClass) {
        super(type, paramsClass);
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
        // The limit is copied to the related source as well, so both page the same way.
        relatedContentSource.limit = limit;
    }

    @Override
    public boolean shouldLoadRelated() {
        return relatedContentSource.relatedEnabled;
    }

    @Override
    public Observable<ContentData> load(ItemKey key) {
        ContentDataSource recentlyWatchedSource = this.recentlyWatchedSource;
        List<String> refTypes = ClientUtils.supportsEnhancedRecommendations()
                ? java.util.Arrays.asList(new String[]{"vod", "program", "recording"}) : null;
        Object params = null;

        // Without enhanced recommendations the fetch gets null params.
        if (refTypes != null) {
            String category = null;
            int type = key.index;
            // key.index picks the category: 1 gives "movies", 2 the secondary category, 3 the
            // tertiary one, and any other value leaves the category null.
            if (type == 1) {
                category = "movies";
            } else if (type == 2) {
                category = Constants.SECONDARY_CATEGORY;
            } else if (type == 3) {
                category = Constants.TERTIARY_CATEGORY;
            }

            Set<String> refTypeSet = new HashSet<>();
            RecentsQuery request = new RecentsQuery();
            request.category = category;
            refTypeSet.addAll(refTypes);
            request.watchedState = Boolean.TRUE.toString();
            // The recents query always asks for 15 items, whatever this source's own limit is.
            request.limit = 15;
            request.tags = new ArrayList<>(refTypeSet);
            params = request;
        }

        return recentlyWatchedSource.fetch(params)
                .take(1L)
                .flatMap(new ResultMapper3(19))
                .flatMap(new ContentDataLoader(this, key));
    }

    @Override
    public boolean isAutoRefresh() {
        return true;
    }
}
