package com.symerex.client.connect.core.datasources;

import app.personalization.RecentEntry;
import app.personalization.RecentsRepositoryImpl;
import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;

import io.reactivex.rxjava3.functions.Action;

/**
 * A step of a data source's chain, picked by kind.
 * Kind 1: the local half of a recents save (RecentsRepositoryImpl.save): each item is put in the
 * repository's store under the user, and added to the written list, from which MergeRecents
 * writes them again if the save fails.
 */
public final class DataSourceAction implements Action {

    public final Object target;
    public final List written;
    public final List items;
    public final String userId;
    public final int kind;

    public DataSourceAction(Object target, List written, List items, String userId, int kind) {
        this.target = target;
        this.written = written;
        this.items = items;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                RecentsRepositoryImpl repository = (RecentsRepositoryImpl) target;
                for (Object item : items) {
                    repository.store.put(userId, new RecentEntry((RecentsListItem) item));
                    written.add(item);
                }
                break;
        }
    }
}
