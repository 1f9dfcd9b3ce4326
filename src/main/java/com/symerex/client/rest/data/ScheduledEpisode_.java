/*
 * Describes the ScheduledEpisode entity to the ObjectBox store: names, entity id 5, Java class,
 * eight Property descriptors, the id getter and the cursor factory. ScheduledEpisodeCursor reads
 * the property ids from these descriptors and reads keys through __ID_GETTER. Each instance getter
 * returns one of the static values, so the constants and the getters must stay equal.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class ScheduledEpisode_ implements EntityInfo<ScheduledEpisode> {

    public static final String __DB_NAME = "ScheduledEpisode";

    /**
     * getEntityId returns the literal 5, which must match this constant.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "ScheduledEpisode";

    public static final Class<ScheduledEpisode> __ENTITY_CLASS = ScheduledEpisode.class;

    public static final CursorFactory<ScheduledEpisode> __CURSOR_FACTORY = new ScheduledEpisodeCursor.Factory();

    /**
     * Package-private because ScheduledEpisodeCursor copies it into its own ID_GETTER.
     */
    static final ScheduledEpisodeIdGetter __ID_GETTER = new ScheduledEpisodeIdGetter();

    /**
     * Must stay above the Property fields, since static fields initialize in source order and each
     * Property needs a non-null owner.
     */
    public final static ScheduledEpisode_ __INSTANCE = new ScheduledEpisode_();

    /**
     * Ordinal 0 and property id 1, and true marks the key. In this entity each property id is one
     * more than its ordinal (for example program_id has ordinal 2 and id 3), and the cursor writes
     * values under these ids.
     */
    public final static Property<ScheduledEpisode> _objectId = new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");

    public final static Property<ScheduledEpisode> _last_update_time = new Property<>(__INSTANCE, 1, 2, long.class, "_last_update_time");

    public final static Property<ScheduledEpisode> program_id = new Property<>(__INSTANCE, 2, 3, String.class, "program_id");

    public final static Property<ScheduledEpisode> shared_ref_id = new Property<>(__INSTANCE, 3, 4, String.class, "shared_ref_id");

    public final static Property<ScheduledEpisode> series_id = new Property<>(__INSTANCE, 4, 5, String.class, "series_id");

    public final static Property<ScheduledEpisode> channel_id = new Property<>(__INSTANCE, 5, 6, String.class, "channel_id");

    /**
     * program_start_time and program_end_time are primitive longs, so the cursor writes them on
     * every put with no null check.
     */
    public final static Property<ScheduledEpisode> program_start_time = new Property<>(__INSTANCE, 6, 7, long.class, "program_start_time");

    public final static Property<ScheduledEpisode> program_end_time = new Property<>(__INSTANCE, 7, 8, long.class, "program_end_time");

    /**
     * Entries must follow the ordinals 0 to 7 and come after all Property fields, or uninitialized
     * nulls would be stored in the array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ScheduledEpisode>[] __ALL_PROPERTIES = new Property[]{
            _objectId,
            _last_update_time,
            program_id,
            shared_ref_id,
            series_id,
            channel_id,
            program_start_time,
            program_end_time
    };

    public final static Property<ScheduledEpisode> __ID_PROPERTY = _objectId;

    @Override
    public String getDbName() {
        return "ScheduledEpisode";
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public Class<ScheduledEpisode> getEntityClass() {
        return ScheduledEpisode.class;
    }

    public String getEntityName() {
        return "ScheduledEpisode";
    }

    @Override
    public IdGetter<ScheduledEpisode> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<ScheduledEpisode>[] getAllProperties() {
        // Returns the shared static array, not a copy.
        return __ALL_PROPERTIES;
    }

    public Property<ScheduledEpisode> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ScheduledEpisode> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class ScheduledEpisodeIdGetter implements IdGetter<ScheduledEpisode> {
        @Override
        public long getId(ScheduledEpisode object) {
            // A null argument throws NullPointerException here.
            return object._objectId;
        }
    }

}
