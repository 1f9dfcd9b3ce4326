/*
 * Writes a RecentsData into the store through ObjectBox's native collect calls. The property ids
 * are read once from the RecentsData_ model when the class loads. put then sends the strings four
 * per call, and a last call carries the id, the creation time and the two flags. The first call
 * must carry PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, with the middle calls flagged 0. That
 * last call returns the id the store used, which put writes back to the entity. The nested Factory
 * is how the store makes a cursor of this type for a transaction.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes a RecentsData: its twelve strings in three calls, then its time and flags in the call
 * that completes the put.
 */
public final class RecentsDataCursor extends Cursor<RecentsData> {

    private final static RecentsData_.RecentsDataIdGetter ID_GETTER = RecentsData_.__ID_GETTER;

    /**
     * Each constant is the model's id for that property; in put, 0 in an id slot marks the slot as
     * unused.
     */
    private final static int __ID_ref_id = RecentsData_.ref_id.id;
    private final static int __ID_ref_type = RecentsData_.ref_type.id;
    private final static int __ID_duration = RecentsData_.duration.id;
    private final static int __ID_current_stream_position = RecentsData_.current_stream_position.id;
    private final static int __ID_created_time = RecentsData_.created_time.id;
    private final static int __ID_server_confirmed = RecentsData_.server_confirmed.id;
    private final static int __ID_completed = RecentsData_.completed.id;
    private final static int __ID_category = RecentsData_.category.id;
    private final static int __ID_em_format = RecentsData_.em_format.id;
    private final static int __ID_percent_completed = RecentsData_.percent_completed.id;
    private final static int __ID_profile_id = RecentsData_.profile_id.id;
    private final static int __ID_lineup = RecentsData_.lineup.id;
    private final static int __ID_ott_provider = RecentsData_.ott_provider.id;
    private final static int __ID_series_id = RecentsData_.series_id.id;
    private final static int __ID_shared_ref_id = RecentsData_.shared_ref_id.id;

    public RecentsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentsData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(RecentsData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(RecentsData entity) {
        // Null strings get property id 0 and are skipped by the native call.
        String ref_id = entity.ref_id;
        String ref_type = entity.ref_type;
        String duration = entity.duration;
        String current_stream_position = entity.current_stream_position;
        // Opens the put; its id argument is 0 because the object's id goes only in the completing
        // call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                ref_id != null ? __ID_ref_id : 0, ref_id,
                ref_type != null ? __ID_ref_type : 0, ref_type,
                duration != null ? __ID_duration : 0, duration,
                current_stream_position != null ? __ID_current_stream_position : 0, current_stream_position);

        String category = entity.category;
        String em_format = entity.em_format;
        String percent_completed = entity.percent_completed;
        String profile_id = entity.profile_id;
        // Flag 0 marks a middle call of the same put.
        collect400000(cursor, 0, 0,
                category != null ? __ID_category : 0, category,
                em_format != null ? __ID_em_format : 0, em_format,
                percent_completed != null ? __ID_percent_completed : 0, percent_completed,
                profile_id != null ? __ID_profile_id : 0, profile_id);

        String lineup = entity.lineup;
        String ott_provider = entity.ott_provider;
        String series_id = entity.series_id;
        String shared_ref_id = entity.shared_ref_id;
        collect400000(cursor, 0, 0,
                lineup != null ? __ID_lineup : 0, lineup,
                ott_provider != null ? __ID_ott_provider : 0, ott_provider,
                series_id != null ? __ID_series_id : 0, series_id,
                shared_ref_id != null ? __ID_shared_ref_id : 0, shared_ref_id);

        // An entity.id of 0 asks the store for a new id, and any other value updates that object;
        // for example, a new entry gets 7 back and a later put passes 7. Unused string slots are
        // id 0 and null, and the booleans go as 1 or 0.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_created_time, entity.created_time, 0, 0, 0, 0,
                __ID_server_confirmed, entity.server_confirmed ? 1 : 0,
                __ID_completed, entity.completed ? 1 : 0, 0, 0,
                0, 0, 0, 0);
        // Kept on the entity so the next put updates the same object.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Hands the store a RecentsDataCursor bound to the given transaction and native cursor handle.
     */
    public static final class Factory implements CursorFactory<RecentsData> {
        @Override
        public Cursor<RecentsData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecentsDataCursor(tx, cursor, boxStore);
        }
    }
}
