/*
 * Writes SeriesRecording objects into an ObjectBox store inside a transaction. put sends four
 * strings in a first collect call. The completing call then carries the other two strings, the
 * time and count, and the two booleans as numbers, and it returns the assigned id. That id is
 * stored back in _objectId. Property ids are cached as static ints from SeriesRecording_, and
 * Factory creates a cursor for each transaction the store opens.
 */
package com.symerex.client.rest.data;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class SeriesRecordingCursor extends Cursor<SeriesRecording> {

    private final static SeriesRecording_.SeriesRecordingIdGetter ID_GETTER = SeriesRecording_.__ID_GETTER;

    /**
     * Model property ids, not ordinals; for example series_id has ordinal 1 but property id 4.
     */
    private final static int __ID_series_id = SeriesRecording_.series_id.id;
    private final static int __ID_channel_id = SeriesRecording_.channel_id.id;
    private final static int __ID_profile_id = SeriesRecording_.profile_id.id;
    private final static int __ID_id = SeriesRecording_.id.id;
    private final static int __ID_name = SeriesRecording_.name.id;
    private final static int __ID_creation_time = SeriesRecording_.creation_time.id;
    private final static int __ID_allow_repeat_recording = SeriesRecording_.allow_repeat_recording.id;
    private final static int __ID_post_roll_duration = SeriesRecording_.post_roll_duration.id;
    private final static int __ID_is_series_across_all_channels = SeriesRecording_.is_series_across_all_channels.id;
    private final static int __ID_keep_at_most = SeriesRecording_.keep_at_most.id;

    public SeriesRecordingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SeriesRecording_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SeriesRecording entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SeriesRecording entity) {
        String series_id = entity.series_id;
        // A null string is paired with property id 0 so its slot is ignored; each of the six
        // strings gets this check.
        int __id1 = series_id != null ? __ID_series_id : 0;
        String channel_id = entity.channel_id;
        int __id2 = channel_id != null ? __ID_channel_id : 0;
        String profile_id = entity.profile_id;
        int __id3 = profile_id != null ? __ID_profile_id : 0;
        String id = entity.id;
        int __id4 = id != null ? __ID_id : 0;
        String name = entity.name;
        int __id5 = name != null ? __ID_name : 0;
        String post_roll_duration = entity.post_roll_duration;
        int __id6 = post_roll_duration != null ? __ID_post_roll_duration : 0;

        // Key 0 and flag 1 start the put with series_id, channel_id, profile_id and id.
        collect400000(cursor, 0, 1, __id1, series_id, __id2, channel_id, __id3, profile_id, __id4, id);

        // Flag 2 ends the put, with the entity's _objectId as key, where 0 asks the store for a
        // new id. name and post_roll_duration fill two string slots. The third string slot and the
        // byte-array slot are unused (id 0, value null). creation_time and keep_at_most follow.
        // The booleans become 1 or 0 because the slots take only numbers. The trailing zero pairs
        // fill the remaining unused numeric slots.
        long __assignedId = collect313311(cursor, entity._objectId, 2, __id5, name, __id6, post_roll_duration, 0, null, 0, null, __ID_creation_time, entity.creation_time, __ID_keep_at_most, entity.keep_at_most, __ID_allow_repeat_recording, entity.allow_repeat_recording ? 1 : 0, __ID_is_series_across_all_channels, entity.is_series_across_all_channels ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Keeps the entity tied to its row, so putting it again updates the row instead of
        // inserting a new one.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<SeriesRecording> {
        @Override
        public Cursor<SeriesRecording> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SeriesRecordingCursor(tx, cursor, boxStore);
        }
    }
}
