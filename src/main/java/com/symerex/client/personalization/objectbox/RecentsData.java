package com.symerex.client.personalization.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A recently watched item of one profile, as the personalization store keeps it (the
 * "RecentsData" entity of PrefsModelProxy's model): the content's reference, where its playback
 * was left, and whether the server has it too.
 */
@Entity
public class RecentsData {
    @Id
    public long id;
    @Index
    public String ref_id;
    public String ref_type;
    public String duration;
    public String current_stream_position;
    public long created_time;
    public boolean server_confirmed;
    public boolean completed;
    public String category;
    public String em_format;
    public String percent_completed;
    @Index
    public String profile_id;
    public String lineup;
    public String ott_provider;
    @Index
    public String series_id;
    @Index
    public String shared_ref_id;

    /** The id of the content watched (its reference id). */
    public String getContentId() {
        return ref_id;
    }
}
