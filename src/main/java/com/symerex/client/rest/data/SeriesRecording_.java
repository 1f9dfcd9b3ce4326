/*
 * Describes the SeriesRecording entity to the ObjectBox store: names, entity id 2, Java class,
 * eleven Property descriptors, the id getter and the cursor factory. SeriesRecordingCursor copies
 * each descriptor's property id and uses __ID_GETTER to read keys. The static constants and the
 * instance getters return the same values, so a change to one must be made to the other as well.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class SeriesRecording_ implements EntityInfo<SeriesRecording> {

    public static final String __DB_NAME = "SeriesRecording";

    /**
     * getEntityId returns the literal 2, which must match this constant.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "SeriesRecording";

    public static final Class<SeriesRecording> __ENTITY_CLASS = SeriesRecording.class;

    public static final CursorFactory<SeriesRecording> __CURSOR_FACTORY = new SeriesRecordingCursor.Factory();

    static final SeriesRecordingIdGetter __ID_GETTER = new SeriesRecordingIdGetter();

    /**
     * Static fields initialize in order, so this must stay above the Property fields, or each
     * would get a null owner.
     */
    public final static SeriesRecording_ __INSTANCE = new SeriesRecording_();

    /**
     * Ordinal 0 with property id 1, and true marks it as the key property returned by
     * getIdProperty.
     */
    public final static Property<SeriesRecording> _objectId = new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");

    /**
     * Property ids do not follow ordinals here: series_id has ordinal 1 and id 4, and profile_id
     * has ordinal 3 and id 3. Each ordinal must still match the entry's index in __ALL_PROPERTIES.
     */
    public final static Property<SeriesRecording> series_id = new Property<>(__INSTANCE, 1, 4, String.class, "series_id");

    public final static Property<SeriesRecording> channel_id = new Property<>(__INSTANCE, 2, 6, String.class, "channel_id");

    public final static Property<SeriesRecording> profile_id = new Property<>(__INSTANCE, 3, 3, String.class, "profile_id");

    public final static Property<SeriesRecording> id = new Property<>(__INSTANCE, 4, 23, String.class, "id");

    public final static Property<SeriesRecording> name = new Property<>(__INSTANCE, 5, 24, String.class, "name");

    public final static Property<SeriesRecording> creation_time = new Property<>(__INSTANCE, 6, 35, long.class, "creation_time");

    /**
     * Primitive boolean, so it is never null; the cursor stores it as 1 or 0, as it does
     * is_series_across_all_channels.
     */
    public final static Property<SeriesRecording> allow_repeat_recording = new Property<>(__INSTANCE, 7, 16, boolean.class, "allow_repeat_recording");

    public final static Property<SeriesRecording> post_roll_duration = new Property<>(__INSTANCE, 8, 13, String.class, "post_roll_duration");

    public final static Property<SeriesRecording> is_series_across_all_channels = new Property<>(__INSTANCE, 9, 36, boolean.class, "is_series_across_all_channels");

    /**
     * Primitive int, so it always has a value and is written on every put.
     */
    public final static Property<SeriesRecording> keep_at_most = new Property<>(__INSTANCE, 10, 37, int.class, "keep_at_most");

    /**
     * Listed in ordinal order from 0 (_objectId) to 10 (keep_at_most), after all Property fields
     * so that no entry is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SeriesRecording>[] __ALL_PROPERTIES = new Property[]{
            _objectId,
            series_id,
            channel_id,
            profile_id,
            id,
            name,
            creation_time,
            allow_repeat_recording,
            post_roll_duration,
            is_series_across_all_channels,
            keep_at_most
    };

    public final static Property<SeriesRecording> __ID_PROPERTY = _objectId;

    @Override
    public String getDbName() {
        return "SeriesRecording";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public Class<SeriesRecording> getEntityClass() {
        return SeriesRecording.class;
    }

    public String getEntityName() {
        return "SeriesRecording";
    }

    @Override
    public IdGetter<SeriesRecording> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<SeriesRecording>[] getAllProperties() {
        // The shared static array is returned itself, not a copy.
        return __ALL_PROPERTIES;
    }

    public Property<SeriesRecording> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SeriesRecording> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class SeriesRecordingIdGetter implements IdGetter<SeriesRecording> {
        @Override
        public long getId(SeriesRecording object) {
            // Reads the key straight from _objectId; a null entity throws NullPointerException.
            return object._objectId;
        }
    }

}
