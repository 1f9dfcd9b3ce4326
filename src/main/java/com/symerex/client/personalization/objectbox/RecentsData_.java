/*
 * Gives ObjectBox the fixed metadata of RecentsData: its names, entity id and class, one Property
 * per stored field, and the objects that create cursors and read ids. Each Property pairs an
 * ordinal, which is the field's index in __ALL_PROPERTIES, with its property id in the model. The
 * two differ by one here, so ref_id is ordinal 1 and property id 2. Java initialises static fields
 * from top to bottom, so the instance is created before the properties and the array after them.
 * The getters only hand back these fields.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes RecentsData to ObjectBox: entity 2 of the "personalization" store's model that
 * PrefsModelProxy builds, with the property ids given there.
 */
public final class RecentsData_ implements EntityInfo<RecentsData> {

    public static final String __DB_NAME = "RecentsData";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "RecentsData";

    public static final Class<RecentsData> __ENTITY_CLASS = RecentsData.class;

    /**
     * Handed out by getCursorFactory, through which ObjectBox gets the cursor that reads and
     * writes RecentsData.
     */
    public static final CursorFactory<RecentsData> __CURSOR_FACTORY = new RecentsDataCursor.Factory();

    /**
     * Package-private, so classes of this package such as a cursor can take the getter directly
     * without going through getIdGetter.
     */
    static final RecentsDataIdGetter __ID_GETTER = new RecentsDataIdGetter();

    /** Must precede the Property fields, which receive it as they are initialised. */
    public final static RecentsData_ __INSTANCE = new RecentsData_();

    public final static Property<RecentsData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 and property id 2: a cursor writes the value under the id 2, and the ordinal 1 is
     * its index in __ALL_PROPERTIES.
     */
    public final static Property<RecentsData> ref_id = new Property<>(__INSTANCE, 1, 2, String.class, "ref_id");

    public final static Property<RecentsData> ref_type = new Property<>(__INSTANCE, 2, 3, String.class, "ref_type");

    /**
     * duration, current_stream_position and percent_completed are held as text, so ordering on
     * them compares strings, where "9" sorts after "10".
     */
    public final static Property<RecentsData> duration = new Property<>(__INSTANCE, 3, 4, String.class, "duration");

    public final static Property<RecentsData> current_stream_position = new Property<>(__INSTANCE, 4, 5, String.class, "current_stream_position");

    public final static Property<RecentsData> created_time = new Property<>(__INSTANCE, 5, 6, long.class, "created_time");

    public final static Property<RecentsData> server_confirmed = new Property<>(__INSTANCE, 6, 7, boolean.class, "server_confirmed");

    public final static Property<RecentsData> completed = new Property<>(__INSTANCE, 7, 8, boolean.class, "completed");

    public final static Property<RecentsData> category = new Property<>(__INSTANCE, 8, 9, String.class, "category");

    public final static Property<RecentsData> em_format = new Property<>(__INSTANCE, 9, 10, String.class, "em_format");

    public final static Property<RecentsData> percent_completed = new Property<>(__INSTANCE, 10, 11, String.class, "percent_completed");

    public final static Property<RecentsData> profile_id = new Property<>(__INSTANCE, 11, 12, String.class, "profile_id");

    public final static Property<RecentsData> lineup = new Property<>(__INSTANCE, 12, 13, String.class, "lineup");

    public final static Property<RecentsData> ott_provider = new Property<>(__INSTANCE, 13, 14, String.class, "ott_provider");

    public final static Property<RecentsData> series_id = new Property<>(__INSTANCE, 14, 15, String.class, "series_id");

    public final static Property<RecentsData> shared_ref_id = new Property<>(__INSTANCE, 15, 16, String.class, "shared_ref_id");

    /**
     * Must follow every Property above, because a static field read before its initialiser runs is
     * still null and would put nulls into the array. Element i must be the property of ordinal i,
     * 0 to 15.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecentsData>[] __ALL_PROPERTIES = new Property[]{
            id,
            ref_id,
            ref_type,
            duration,
            current_stream_position,
            created_time,
            server_confirmed,
            completed,
            category,
            em_format,
            percent_completed,
            profile_id,
            lineup,
            ott_provider,
            series_id,
            shared_ref_id
    };

    /**
     * The same object as id, handed back by getIdProperty. It too must come after id is set, or it
     * would be null.
     */
    public final static Property<RecentsData> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RecentsData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<RecentsData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RecentsData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<RecentsData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<RecentsData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the id field as it stands on the object, which is 0 for an object that has not been
     * put.
     */
    public static final class RecentsDataIdGetter implements IdGetter<RecentsData> {
        @Override
        public long getId(RecentsData object) {
            return object.id;
        }
    }
}
