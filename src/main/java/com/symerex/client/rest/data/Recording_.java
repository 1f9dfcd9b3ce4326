/*
 * Describes the Recording entity to the ObjectBox store as an EntityInfo: its database and entity
 * names, entity id 1, its Java class, forty Property descriptors, an id getter and a cursor
 * factory. Every value lives in a static field, and the instance getters return those same
 * objects, so the store and any query that uses Recording_.someProperty share one set of
 * descriptors. The id getter reads the _objectId field that __ID_PROPERTY marks as the key. The
 * cursor factory builds RecordingCursor objects, which write rows for this entity.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import com.symerex.client.rest.objectbox.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

/**
 * Only __INSTANCE is created here, and each Property below receives it as its owner.
 */
public final class Recording_ implements EntityInfo<Recording> {

    /**
     * getDbName returns the same literal, so the two must be kept equal.
     */
    public static final String __DB_NAME = "Recording";

    /**
     * getEntityId repeats 1 as a literal, and the two must agree.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Recording";

    public static final Class<Recording> __ENTITY_CLASS = Recording.class;

    /**
     * getCursorFactory hands out this one factory, and each createCursor call on it builds a new
     * RecordingCursor for the given transaction.
     */
    public static final CursorFactory<Recording> __CURSOR_FACTORY = new RecordingCursor.Factory();

    /**
     * Package-private, so the cursor class in this package can read keys through it.
     */
    static final RecordingIdGetter __ID_GETTER = new RecordingIdGetter();

    /**
     * Static fields initialize in source order, so this must stay above the Property fields; moved
     * below them, every Property would receive null as its owner.
     */
    public final static Recording_ __INSTANCE = new Recording_();

    /**
     * Arguments are the owner, an ordinal that must equal this entry's index in __ALL_PROPERTIES,
     * the property id in the store's model, the stored type and the name; true marks the id
     * property. Here the ordinal is 0 and the property id is 43, so property ids need not follow
     * ordinals.
     */
    public final static Property<Recording> _objectId = new Property<>(__INSTANCE, 0, 43, long.class, "_objectId", true, "_objectId");

    /**
     * _category (property id 44) is stored separately from category (property id 33) below, and
     * nothing here links the two.
     */
    public final static Property<Recording> _category = new Property<>(__INSTANCE, 1, 44, String.class, "_category");

    public final static Property<Recording> _last_update_time = new Property<>(__INSTANCE, 2, 45, long.class, "_last_update_time");

    /**
     * The StringListConverter and List arguments mean the entity holds a List while the column is
     * a String; sku_id, genre_list and thumbnail_formats use the same pair.
     */
    public final static Property<Recording> category = new Property<>(__INSTANCE, 3, 33, String.class, "category", false, "category", StringListConverter.class, List.class);

    public final static Property<Recording> channel_id = new Property<>(__INSTANCE, 4, 8, String.class, "channel_id");

    public final static Property<Recording> child_protection_rating = new Property<>(__INSTANCE, 5, 20, String.class, "child_protection_rating");

    public final static Property<Recording> client_device_id = new Property<>(__INSTANCE, 6, 39, String.class, "client_device_id");

    public final static Property<Recording> end_time = new Property<>(__INSTANCE, 7, 6, long.class, "end_time");

    public final static Property<Recording> expiry_time = new Property<>(__INSTANCE, 8, 38, long.class, "expiry_time");

    public final static Property<Recording> id = new Property<>(__INSTANCE, 9, 1, String.class, "id");

    public final static Property<Recording> name = new Property<>(__INSTANCE, 10, 2, String.class, "name");

    public final static Property<Recording> post_roll_duration = new Property<>(__INSTANCE, 11, 22, String.class, "post_roll_duration");

    public final static Property<Recording> profile_id = new Property<>(__INSTANCE, 12, 18, String.class, "profile_id");

    public final static Property<Recording> program_id = new Property<>(__INSTANCE, 13, 5, String.class, "program_id");

    public final static Property<Recording> recording_end_time = new Property<>(__INSTANCE, 14, 7, long.class, "recording_end_time");

    public final static Property<Recording> recording_start_time = new Property<>(__INSTANCE, 15, 3, long.class, "recording_start_time");

    public final static Property<Recording> recording_status = new Property<>(__INSTANCE, 16, 9, String.class, "recording_status");

    public final static Property<Recording> recording_stb_error_code = new Property<>(__INSTANCE, 17, 41, String.class, "recording_stb_error_code");

    public final static Property<Recording> recording_stb_status = new Property<>(__INSTANCE, 18, 40, String.class, "recording_stb_status");

    public final static Property<Recording> series_id = new Property<>(__INSTANCE, 19, 16, String.class, "series_id");

    public final static Property<Recording> series_name = new Property<>(__INSTANCE, 20, 17, String.class, "series_name");

    public final static Property<Recording> shared_ref_id = new Property<>(__INSTANCE, 21, 37, String.class, "shared_ref_id");

    public final static Property<Recording> start_time = new Property<>(__INSTANCE, 22, 4, long.class, "start_time");

    /**
     * The Boolean wrapper, unlike the primitive fields, can hold null; delete_on_hold,
     * soft_delete_time (Long) and is_watched are wrappers too.
     */
    public final static Property<Recording> do_not_delete = new Property<>(__INSTANCE, 23, 48, Boolean.class, "do_not_delete");

    public final static Property<Recording> delete_on_hold = new Property<>(__INSTANCE, 24, 49, Boolean.class, "delete_on_hold");

    public final static Property<Recording> thumbnail_id = new Property<>(__INSTANCE, 25, 46, String.class, "thumbnail_id");

    public final static Property<Recording> sku_id = new Property<>(__INSTANCE, 26, 14, String.class, "sku_id", false, "sku_id", StringListConverter.class, List.class);

    public final static Property<Recording> media_id = new Property<>(__INSTANCE, 27, 10, String.class, "media_id");

    public final static Property<Recording> rec_uid = new Property<>(__INSTANCE, 28, 34, String.class, "rec_uid");

    public final static Property<Recording> backend_channel_id = new Property<>(__INSTANCE, 29, 19, String.class, "backend_channel_id");

    public final static Property<Recording> genre_list = new Property<>(__INSTANCE, 30, 23, String.class, "genre_list", false, "genre_list", StringListConverter.class, List.class);

    /**
     * Held as a String, while start_time and the other time fields above are long.
     */
    public final static Property<Recording> actual_start_time = new Property<>(__INSTANCE, 31, 26, String.class, "actual_start_time");

    public final static Property<Recording> media_class = new Property<>(__INSTANCE, 32, 15, String.class, "media_class");

    public final static Property<Recording> guide_provider = new Property<>(__INSTANCE, 33, 21, String.class, "guide_provider");

    public final static Property<Recording> description = new Property<>(__INSTANCE, 34, 29, String.class, "description");

    public final static Property<Recording> media_aspect_ratio = new Property<>(__INSTANCE, 35, 42, String.class, "media_aspect_ratio");

    public final static Property<Recording> netpvr_shard_id = new Property<>(__INSTANCE, 36, 13, String.class, "netpvr_shard_id");

    public final static Property<Recording> thumbnail_formats = new Property<>(__INSTANCE, 37, 47, String.class, "thumbnail_formats", false, "thumbnail_formats", StringListConverter.class, List.class);

    public final static Property<Recording> soft_delete_time = new Property<>(__INSTANCE, 38, 50, Long.class, "soft_delete_time");

    public final static Property<Recording> is_watched = new Property<>(__INSTANCE, 39, 51, Boolean.class, "is_watched");

    /**
     * Entries must be in ordinal order, from _objectId at 0 to is_watched at 39. The array must
     * also come after every Property declaration, because a field that is not yet initialized
     * would be stored here as null. The unchecked cast is suppressed because Java cannot create a
     * generic Property<Recording> array directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Recording>[] __ALL_PROPERTIES = new Property[]{
            _objectId,
            _category,
            _last_update_time,
            category,
            channel_id,
            child_protection_rating,
            client_device_id,
            end_time,
            expiry_time,
            id,
            name,
            post_roll_duration,
            profile_id,
            program_id,
            recording_end_time,
            recording_start_time,
            recording_status,
            recording_stb_error_code,
            recording_stb_status,
            series_id,
            series_name,
            shared_ref_id,
            start_time,
            do_not_delete,
            delete_on_hold,
            thumbnail_id,
            sku_id,
            media_id,
            rec_uid,
            backend_channel_id,
            genre_list,
            actual_start_time,
            media_class,
            guide_provider,
            description,
            media_aspect_ratio,
            netpvr_shard_id,
            thumbnail_formats,
            soft_delete_time,
            is_watched
    };

    /**
     * Alias for _objectId, returned by getIdProperty as the key column.
     */
    public final static Property<Recording> __ID_PROPERTY = _objectId;

    @Override
    public String getDbName() {
        return "Recording";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Class<Recording> getEntityClass() {
        return Recording.class;
    }

    public String getEntityName() {
        return "Recording";
    }

    @Override
    public IdGetter<Recording> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<Recording>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so anything a caller writes into it
        // is seen by every later user.
        return __ALL_PROPERTIES;
    }

    public Property<Recording> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Recording> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the key straight from _objectId without checking the argument, so a null entity throws
     * NullPointerException.
     */
    public static final class RecordingIdGetter implements IdGetter<Recording> {
        @Override
        public long getId(Recording object) {
            return object._objectId;
        }
    }

}
