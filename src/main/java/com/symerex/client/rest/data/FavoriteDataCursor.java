/*
 * ObjectBox cursor that stores FavoriteData rows. The Factory builds one cursor per transaction
 * and native cursor handle; getId reads the entity's id through the generated getter; put passes
 * each field to the native collect call by its property id and then writes the returned id back
 * onto the entity.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes a FavoriteData in one native call: its two strings and its creation time.
 */
public final class FavoriteDataCursor extends Cursor<FavoriteData> {

    private final static FavoriteData_.FavoriteDataIdGetter ID_GETTER = FavoriteData_.__ID_GETTER;

    /**
     * Property ids are read once from FavoriteData_, so they follow that entity model.
     */
    private final static int __ID_channelId = FavoriteData_.channelId.id;
    private final static int __ID_profileId = FavoriteData_.profileId.id;
    private final static int __ID_createdTime = FavoriteData_.createdTime.id;

    public FavoriteDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FavoriteData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FavoriteData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FavoriteData entity) {
        String channelId = entity.channelId;
        // A null string is sent with property id 0, which leaves that slot unused instead of
        // writing a value.
        int __id1 = channelId != null ? __ID_channelId : 0;
        String profileId = entity.profileId;
        int __id2 = profileId != null ? __ID_profileId : 0;

        // Flag 3 starts and finishes the put in this one call, which returns the id.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, channelId, __id2, profileId, 0, null, 0, null, __ID_createdTime, entity.createdTime, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A new entity (id 0) keeps the id assigned here, so putting it again updates the same
        // row.
        entity.id = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<FavoriteData> {
        @Override
        public Cursor<FavoriteData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FavoriteDataCursor(tx, cursor, boxStore);
        }
    }
}
