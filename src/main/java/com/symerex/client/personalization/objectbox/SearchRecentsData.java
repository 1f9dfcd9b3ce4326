package com.symerex.client.personalization.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A search keyword a profile entered, as the personalization store keeps it (the
 * "SearchRecentsData" entity of PrefsModelProxy's model): the keyword and when it was last
 * searched for.
 */
@Entity
public class SearchRecentsData {
    @Id
    public long id;
    public String keyword;
    /** When the keyword was last searched for. */
    public long modified_time;
    @Index
    public String profile_id;
}
