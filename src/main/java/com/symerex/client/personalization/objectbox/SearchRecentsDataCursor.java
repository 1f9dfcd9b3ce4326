/*
 * Stores SearchRecentsData objects through an ObjectBox cursor: property ids are read once from
 * the SearchRecentsData_ metadata, and put hands the keyword, profile and modified time to the
 * native store in one call, then writes the assigned id back. The Factory builds this cursor for a
 * transaction.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a SearchRecentsData in one native call: its keyword, its profile and when it was last
 * searched for.
 */
public final class SearchRecentsDataCursor extends Cursor<SearchRecentsData> {

    private final static SearchRecentsData_.SearchRecentsDataIdGetter ID_GETTER = SearchRecentsData_.__ID_GETTER;

    /**
     * Property ids from the entity's metadata, which tag each value passed to the native call.
     */
    private final static int __ID_keyword = SearchRecentsData_.keyword.id;
    private final static int __ID_modified_time = SearchRecentsData_.modified_time.id;
    private final static int __ID_profile_id = SearchRecentsData_.profile_id.id;

    public SearchRecentsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchRecentsData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SearchRecentsData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SearchRecentsData entity) {
        String keyword = entity.keyword;
        String profile_id = entity.profile_id;
        // A null string goes with property id 0, so that slot carries no value; the unused slots
        // are all zero.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                keyword != null ? __ID_keyword : 0, keyword,
                profile_id != null ? __ID_profile_id : 0, profile_id,
                0, null, 0, null,
                __ID_modified_time, entity.modified_time, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Written back so the caller's object keeps the id the store assigned.
        entity.id = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<SearchRecentsData> {
        @Override
        public Cursor<SearchRecentsData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchRecentsDataCursor(tx, cursor, boxStore);
        }
    }
}
