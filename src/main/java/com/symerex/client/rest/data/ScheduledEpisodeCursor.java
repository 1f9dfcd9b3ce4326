/*
 * Writes ScheduledEpisode objects into an ObjectBox store inside a transaction. put first sends
 * the four string fields in one native collect call, then sends the three long fields in a
 * completing call that returns the id the store assigned. That id is written back into the entity.
 * Property ids are copied once from the ScheduledEpisode_ descriptors into static ints, and
 * Factory is the object ScheduledEpisode_ gives the store for building these cursors.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ScheduledEpisodeCursor extends Cursor<ScheduledEpisode> {

    private final static ScheduledEpisode_.ScheduledEpisodeIdGetter ID_GETTER = ScheduledEpisode_.__ID_GETTER;

    /**
     * Model property ids taken from ScheduledEpisode_ (for example 2 for _last_update_time), so
     * each collect slot names its column by id.
     */
    private final static int __ID__last_update_time = ScheduledEpisode_._last_update_time.id;
    private final static int __ID_program_id = ScheduledEpisode_.program_id.id;
    private final static int __ID_shared_ref_id = ScheduledEpisode_.shared_ref_id.id;
    private final static int __ID_series_id = ScheduledEpisode_.series_id.id;
    private final static int __ID_channel_id = ScheduledEpisode_.channel_id.id;
    private final static int __ID_program_start_time = ScheduledEpisode_.program_start_time.id;
    private final static int __ID_program_end_time = ScheduledEpisode_.program_end_time.id;

    public ScheduledEpisodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ScheduledEpisode_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ScheduledEpisode entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ScheduledEpisode entity) {
        String program_id = entity.program_id;
        // A null string is sent with property id 0, which marks the slot as unused, so that
        // property is not written in this put.
        int __id1 = program_id != null ? __ID_program_id : 0;
        String shared_ref_id = entity.shared_ref_id;
        int __id2 = shared_ref_id != null ? __ID_shared_ref_id : 0;
        String series_id = entity.series_id;
        int __id3 = series_id != null ? __ID_series_id : 0;
        String channel_id = entity.channel_id;
        int __id4 = channel_id != null ? __ID_channel_id : 0;

        // Key 0 with flag 1 opens a multi-part put; no id is assigned by this call.
        collect400000(cursor, 0, 1, __id1, program_id, __id2, shared_ref_id, __id3, series_id, __id4, channel_id);

        // Flag 2 completes the put, using the entity's current _objectId as the key; a key of 0
        // makes the store assign a new id. The longs need no null check because primitives always
        // have a value, and the fourth long slot is left unused with id 0.
        long __assignedId = collect004000(cursor, entity._objectId, 2, __ID__last_update_time, entity._last_update_time, __ID_program_start_time, entity.program_start_time, __ID_program_end_time, entity.program_end_time, 0, 0);
        // Writing the id back means a later put of the same object updates its row instead of
        // adding another.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<ScheduledEpisode> {
        @Override
        public Cursor<ScheduledEpisode> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ScheduledEpisodeCursor(tx, cursor, boxStore);
        }
    }
}
