/*
 * Tells ObjectBox how FavoriteData maps to its store: the entity name, entity id 6, the Java
 * class, four Property columns, an id getter and the factory that makes FavoriteDataCursor.
 * FavoriteDataCursor reads its property ids from these Property objects to address columns. Those
 * ids, 1 to 4, are the ones MyObjectBox's model gives the FavoriteData properties, so a change on
 * one side needs the same change on the other.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Describes FavoriteData to ObjectBox. The overrides repeat the static constants by value, so the
 * name and entity id must be changed in both places.
 */
public final class FavoriteData_ implements EntityInfo<FavoriteData> {

    public static final String __DB_NAME = "FavoriteData";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "FavoriteData";

    public static final Class<FavoriteData> __ENTITY_CLASS = FavoriteData.class;

    public static final CursorFactory<FavoriteData> __CURSOR_FACTORY = new FavoriteDataCursor.Factory();

    /**
     * Shared with FavoriteDataCursor, whose ID_GETTER is this same instance.
     */
    static final FavoriteDataIdGetter __ID_GETTER = new FavoriteDataIdGetter();

    /** Must precede the Property fields, which receive it as they are initialised. */
    public final static FavoriteData_ __INSTANCE = new FavoriteData_();

    /**
     * Ordinal 0 and property id 1, marked as the id property by the true argument; its database
     * name is also "id".
     */
    public final static Property<FavoriteData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FavoriteData> channelId = new Property<>(__INSTANCE, 1, 2, String.class, "channelId");

    public final static Property<FavoriteData> profileId = new Property<>(__INSTANCE, 2, 3, String.class, "profileId");

    public final static Property<FavoriteData> createdTime = new Property<>(__INSTANCE, 3, 4, long.class, "createdTime");

    /**
     * Listed in ordinal order, 0 to 3, which is the order the second constructor argument gives
     * each property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FavoriteData>[] __ALL_PROPERTIES = new Property[]{
            id,
            channelId,
            profileId,
            createdTime
    };

    public final static Property<FavoriteData> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<FavoriteData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<FavoriteData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<FavoriteData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<FavoriteData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<FavoriteData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the long id field straight from the entity; FavoriteDataCursor.getId goes through
     * this.
     */
    public static final class FavoriteDataIdGetter implements IdGetter<FavoriteData> {
        @Override
        public long getId(FavoriteData object) {
            return object.id;
        }
    }
}
