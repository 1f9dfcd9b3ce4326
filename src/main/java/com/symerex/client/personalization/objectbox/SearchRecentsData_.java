/*
 * Gives ObjectBox the fixed metadata of SearchRecentsData: its names, entity id and class, one
 * Property per field, and the cursor factory and id getter. SearchRecentsDataCursor reads the
 * property ids of keyword, modified_time and profile_id from here for each put, and takes its id
 * getter from __ID_GETTER. Static fields initialise from top to bottom, so the instance precedes
 * the properties and the array follows them.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes SearchRecentsData to ObjectBox: entity 3 of the "personalization" store's model
 * that PrefsModelProxy builds, with the property ids given there.
 */
public final class SearchRecentsData_ implements EntityInfo<SearchRecentsData> {

    public static final String __DB_NAME = "SearchRecentsData";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "SearchRecentsData";

    public static final Class<SearchRecentsData> __ENTITY_CLASS = SearchRecentsData.class;

    /**
     * Each createCursor call makes a new SearchRecentsDataCursor for the transaction ObjectBox
     * passes in.
     */
    public static final CursorFactory<SearchRecentsData> __CURSOR_FACTORY = new SearchRecentsDataCursor.Factory();

    /**
     * Shared with SearchRecentsDataCursor, whose getId delegates to it.
     */
    static final SearchRecentsDataIdGetter __ID_GETTER = new SearchRecentsDataIdGetter();

    /** Must precede the Property fields, which receive it as they are initialised. */
    public final static SearchRecentsData_ __INSTANCE = new SearchRecentsData_();

    public final static Property<SearchRecentsData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 and property id 2. put passes keyword under id 2, or under 0 when keyword is null,
     * so the native call skips it.
     */
    public final static Property<SearchRecentsData> keyword = new Property<>(__INSTANCE, 1, 2, String.class, "keyword");

    /**
     * A long, so put always writes it under id 3, even when its value is 0.
     */
    public final static Property<SearchRecentsData> modified_time = new Property<>(__INSTANCE, 2, 3, long.class, "modified_time");

    public final static Property<SearchRecentsData> profile_id = new Property<>(__INSTANCE, 3, 4, String.class, "profile_id");

    /**
     * Must follow the four properties, or it would hold nulls. Element i is the property of
     * ordinal i.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SearchRecentsData>[] __ALL_PROPERTIES = new Property[]{
            id,
            keyword,
            modified_time,
            profile_id
    };

    public final static Property<SearchRecentsData> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SearchRecentsData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<SearchRecentsData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<SearchRecentsData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<SearchRecentsData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SearchRecentsData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * put writes the assigned id back to the id field, so after a put this returns that id.
     */
    public static final class SearchRecentsDataIdGetter implements IdGetter<SearchRecentsData> {
        @Override
        public long getId(SearchRecentsData object) {
            return object.id;
        }
    }
}
