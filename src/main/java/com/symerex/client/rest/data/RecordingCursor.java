/*
 * Turns a Recording into a single store put made of nine native calls, using property ids read
 * once from Recording_ and field values read from the entity. put first reads every field into a
 * local and pairs it with its property id. It then sends, in a fixed order, seven calls of four
 * strings each, one mixed call and one call of four longs. The four list fields are turned into
 * text on the way by this cursor's own StringListConverter instances. The id returned by the last
 * call is written into _objectId and returned, and Factory builds one cursor from a transaction
 * and a native cursor handle.
 */
package com.symerex.client.rest.data;

import com.symerex.client.rest.objectbox.StringListConverter;

import java.util.List;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a Recording into the store, in the way ObjectBox's generated cursors do: the columns go
 * to the native store in batches (four strings a call, then the remaining string with three longs
 * and the three flags, then the last four longs). The first call opens the put (flag 1) and the
 * last completes it (flag 2) with the entity's id. A null value gets property id 0, so its column
 * stays unset. The list columns are stored through StringListConverter.
 */
public final class RecordingCursor extends Cursor<Recording> {

    /**
     * The shared id getter of Recording_; getId only delegates to it.
     */
    private final static Recording_.RecordingIdGetter ID_GETTER = Recording_.__ID_GETTER;

    /**
     * One converter per list column, owned by this cursor instance; each one converts only when
     * its list is not null.
     */
    private final StringListConverter categoryConverter = new StringListConverter();
    private final StringListConverter sku_idConverter = new StringListConverter();
    private final StringListConverter genre_listConverter = new StringListConverter();
    private final StringListConverter thumbnail_formatsConverter = new StringListConverter();

    /**
     * Property ids read once, when the class loads, from Recording_'s Property objects. Every
     * column is addressed by these ids, so they must name the same columns as the Recording entity
     * in MyObjectBox.
     */
    private final static int __ID__category = Recording_._category.id;
    private final static int __ID_category = Recording_.category.id;
    private final static int __ID_channel_id = Recording_.channel_id.id;
    private final static int __ID_child_protection_rating = Recording_.child_protection_rating.id;
    private final static int __ID_client_device_id = Recording_.client_device_id.id;
    private final static int __ID_id = Recording_.id.id;
    private final static int __ID_name = Recording_.name.id;
    private final static int __ID_post_roll_duration = Recording_.post_roll_duration.id;
    private final static int __ID_profile_id = Recording_.profile_id.id;
    private final static int __ID_program_id = Recording_.program_id.id;
    private final static int __ID_recording_status = Recording_.recording_status.id;
    private final static int __ID_recording_stb_error_code = Recording_.recording_stb_error_code.id;
    private final static int __ID_recording_stb_status = Recording_.recording_stb_status.id;
    private final static int __ID_series_id = Recording_.series_id.id;
    private final static int __ID_series_name = Recording_.series_name.id;
    private final static int __ID_shared_ref_id = Recording_.shared_ref_id.id;
    private final static int __ID_thumbnail_id = Recording_.thumbnail_id.id;
    private final static int __ID_sku_id = Recording_.sku_id.id;
    private final static int __ID_media_id = Recording_.media_id.id;
    private final static int __ID_rec_uid = Recording_.rec_uid.id;
    private final static int __ID_backend_channel_id = Recording_.backend_channel_id.id;
    private final static int __ID_genre_list = Recording_.genre_list.id;
    private final static int __ID_actual_start_time = Recording_.actual_start_time.id;
    private final static int __ID_media_class = Recording_.media_class.id;
    private final static int __ID_guide_provider = Recording_.guide_provider.id;
    private final static int __ID_description = Recording_.description.id;
    private final static int __ID_media_aspect_ratio = Recording_.media_aspect_ratio.id;
    private final static int __ID_netpvr_shard_id = Recording_.netpvr_shard_id.id;
    private final static int __ID_thumbnail_formats = Recording_.thumbnail_formats.id;
    private final static int __ID__last_update_time = Recording_._last_update_time.id;
    private final static int __ID_end_time = Recording_.end_time.id;
    private final static int __ID_expiry_time = Recording_.expiry_time.id;
    private final static int __ID_recording_end_time = Recording_.recording_end_time.id;
    private final static int __ID_recording_start_time = Recording_.recording_start_time.id;
    private final static int __ID_start_time = Recording_.start_time.id;
    private final static int __ID_soft_delete_time = Recording_.soft_delete_time.id;
    private final static int __ID_do_not_delete = Recording_.do_not_delete.id;
    private final static int __ID_delete_on_hold = Recording_.delete_on_hold.id;
    private final static int __ID_is_watched = Recording_.is_watched.id;

    /**
     * Factory calls this with the transaction and the native cursor handle; Recording_.__INSTANCE
     * gives the base class the entity's info.
     */
    public RecordingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Recording_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Recording entity) {
        // Delegates to ID_GETTER.
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Recording entity) {
        // Each field is read once into a local, together with its property id, or with 0 when the
        // value is null. The same test on the id later decides whether a list is converted and
        // whether a boxed value is unboxed.
        String _category = entity._category;
        int __id__category = _category != null ? __ID__category : 0;
        List<String> category = entity.category;
        // A null list gives id 0 and no converter call. An empty list is not null, so it still
        // gets the category id and goes through categoryConverter.
        int __id_category = category != null ? __ID_category : 0;
        String channel_id = entity.channel_id;
        int __id_channel_id = channel_id != null ? __ID_channel_id : 0;
        String child_protection_rating = entity.child_protection_rating;
        int __id_child_protection_rating = child_protection_rating != null ? __ID_child_protection_rating : 0;
        String client_device_id = entity.client_device_id;
        int __id_client_device_id = client_device_id != null ? __ID_client_device_id : 0;
        String id = entity.id;
        int __id_id = id != null ? __ID_id : 0;
        String name = entity.name;
        int __id_name = name != null ? __ID_name : 0;
        String post_roll_duration = entity.post_roll_duration;
        int __id_post_roll_duration = post_roll_duration != null ? __ID_post_roll_duration : 0;
        String profile_id = entity.profile_id;
        int __id_profile_id = profile_id != null ? __ID_profile_id : 0;
        String program_id = entity.program_id;
        int __id_program_id = program_id != null ? __ID_program_id : 0;
        String recording_status = entity.recording_status;
        int __id_recording_status = recording_status != null ? __ID_recording_status : 0;
        String recording_stb_error_code = entity.recording_stb_error_code;
        int __id_recording_stb_error_code = recording_stb_error_code != null ? __ID_recording_stb_error_code : 0;
        String recording_stb_status = entity.recording_stb_status;
        int __id_recording_stb_status = recording_stb_status != null ? __ID_recording_stb_status : 0;
        String series_id = entity.series_id;
        int __id_series_id = series_id != null ? __ID_series_id : 0;
        String series_name = entity.series_name;
        int __id_series_name = series_name != null ? __ID_series_name : 0;
        String shared_ref_id = entity.shared_ref_id;
        int __id_shared_ref_id = shared_ref_id != null ? __ID_shared_ref_id : 0;
        String thumbnail_id = entity.thumbnail_id;
        int __id_thumbnail_id = thumbnail_id != null ? __ID_thumbnail_id : 0;
        List<String> sku_id = entity.sku_id;
        int __id_sku_id = sku_id != null ? __ID_sku_id : 0;
        String media_id = entity.media_id;
        int __id_media_id = media_id != null ? __ID_media_id : 0;
        String rec_uid = entity.rec_uid;
        int __id_rec_uid = rec_uid != null ? __ID_rec_uid : 0;
        String backend_channel_id = entity.backend_channel_id;
        int __id_backend_channel_id = backend_channel_id != null ? __ID_backend_channel_id : 0;
        List<String> genre_list = entity.genre_list;
        int __id_genre_list = genre_list != null ? __ID_genre_list : 0;
        String actual_start_time = entity.actual_start_time;
        int __id_actual_start_time = actual_start_time != null ? __ID_actual_start_time : 0;
        String media_class = entity.media_class;
        int __id_media_class = media_class != null ? __ID_media_class : 0;
        String guide_provider = entity.guide_provider;
        int __id_guide_provider = guide_provider != null ? __ID_guide_provider : 0;
        String description = entity.description;
        int __id_description = description != null ? __ID_description : 0;
        String media_aspect_ratio = entity.media_aspect_ratio;
        int __id_media_aspect_ratio = media_aspect_ratio != null ? __ID_media_aspect_ratio : 0;
        String netpvr_shard_id = entity.netpvr_shard_id;
        int __id_netpvr_shard_id = netpvr_shard_id != null ? __ID_netpvr_shard_id : 0;
        List<String> thumbnail_formats = entity.thumbnail_formats;
        int __id_thumbnail_formats = thumbnail_formats != null ? __ID_thumbnail_formats : 0;

        // The opening call: flag 1 starts a put for this entity, and the id argument is 0 because
        // the real id only goes with the last call. Its four pairs are _category, category as
        // text, channel_id and child_protection_rating, and any pair with id 0 carries null.
        collect400000(cursor, 0, 1, __id__category, _category, __id_category, __id_category != 0 ? categoryConverter.convertToDatabaseValue(category) : null, __id_channel_id, channel_id, __id_child_protection_rating, child_protection_rating);
        // Flag 0 adds four more strings to the put opened above. This call and the next five rely
        // on that put still being open, so none of them may be moved before the first call or
        // after the last.
        collect400000(cursor, 0, 0, __id_client_device_id, client_device_id, __id_id, id, __id_name, name, __id_post_roll_duration, post_roll_duration);
        collect400000(cursor, 0, 0, __id_profile_id, profile_id, __id_program_id, program_id, __id_recording_status, recording_status, __id_recording_stb_error_code, recording_stb_error_code);
        collect400000(cursor, 0, 0, __id_recording_stb_status, recording_stb_status, __id_series_id, series_id, __id_series_name, series_name, __id_shared_ref_id, shared_ref_id);
        // sku_id goes in as text from its own converter, and only when its id is not 0.
        collect400000(cursor, 0, 0, __id_thumbnail_id, thumbnail_id, __id_sku_id, __id_sku_id != 0 ? sku_idConverter.convertToDatabaseValue(sku_id) : null, __id_media_id, media_id, __id_rec_uid, rec_uid);
        // genre_list is converted the same way, in the second slot.
        collect400000(cursor, 0, 0, __id_backend_channel_id, backend_channel_id, __id_genre_list, __id_genre_list != 0 ? genre_listConverter.convertToDatabaseValue(genre_list) : null, __id_actual_start_time, actual_start_time, __id_media_class, media_class);
        // This seventh call sends the 28th string column, leaving only thumbnail_formats, the
        // 29th, for the mixed call below.
        collect400000(cursor, 0, 0, __id_guide_provider, guide_provider, __id_description, description, __id_media_aspect_ratio, media_aspect_ratio, __id_netpvr_shard_id, netpvr_shard_id);

        // The boxed values are read only now, because they travel in the last two calls; a null
        // sets their id to 0.
        Long soft_delete_time = entity.soft_delete_time;
        // When soft_delete_time is null, the last call gets id 0 and value 0. The id test runs
        // first, so the null Long is never unboxed.
        int __id_soft_delete_time = soft_delete_time != null ? __ID_soft_delete_time : 0;
        Boolean do_not_delete = entity.do_not_delete;
        // For do_not_delete = null the id is 0 and the value slot is 0, which leaves the column
        // unset rather than false. Because && tests the id before the value, the null is never
        // unboxed. The same holds for delete_on_hold and is_watched.
        int __id_do_not_delete = do_not_delete != null ? __ID_do_not_delete : 0;
        Boolean delete_on_hold = entity.delete_on_hold;
        int __id_delete_on_hold = delete_on_hold != null ? __ID_delete_on_hold : 0;
        Boolean is_watched = entity.is_watched;
        // The call below, with flag 0, puts thumbnail_formats in its first string slot. Its other
        // two string slots, its byte-array slot and its float and double slots all go with id 0.
        // Its three long slots carry _last_update_time, end_time and expiry_time, which are
        // primitive and always sent.
        int __id_is_watched = is_watched != null ? __ID_is_watched : 0;
        // The Boolean columns go in the int slots: 1 for true, 0 for false.
        collect313311(cursor, 0, 0, __id_thumbnail_formats, __id_thumbnail_formats != 0 ? thumbnail_formatsConverter.convertToDatabaseValue(thumbnail_formats) : null, 0, null, 0, null, 0, null,
                __ID__last_update_time, entity._last_update_time, __ID_end_time, entity.end_time, __ID_expiry_time, entity.expiry_time,
                __id_do_not_delete, __id_do_not_delete != 0 && do_not_delete ? 1 : 0, __id_delete_on_hold, __id_delete_on_hold != 0 && delete_on_hold ? 1 : 0, __id_is_watched, __id_is_watched != 0 && is_watched ? 1 : 0,
                0, 0, 0, 0);

        // The last call completes the put and returns the id used.
        long __assignedId = collect004000(cursor, entity._objectId, 2, __ID_recording_end_time, entity.recording_end_time, __ID_recording_start_time, entity.recording_start_time,
                __ID_start_time, entity.start_time, __id_soft_delete_time, __id_soft_delete_time != 0 ? soft_delete_time : 0);
        // Written back so that a later put of the same object updates it instead of inserting it
        // again.
        entity._objectId = __assignedId;
        // The caller gets the id now held in _objectId; for a new object this is the id the store
        // has just assigned.
        return __assignedId;
    }

    /**
     * Builds one RecordingCursor per call from a transaction and a native cursor handle, so each
     * cursor has its own set of converters.
     */
    public static final class Factory implements CursorFactory<Recording> {
        @Override
        public Cursor<Recording> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecordingCursor(tx, cursor, boxStore);
        }
    }
}
