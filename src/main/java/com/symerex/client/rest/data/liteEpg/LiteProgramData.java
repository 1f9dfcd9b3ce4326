package com.symerex.client.rest.data.liteEpg;

import com.symerex.client.rest.data.ProgramData;

/**
 * The lite guide's view of one program: which program airs on which channel, and when (epoch
 * seconds, as in ProgramData).
 */
public class LiteProgramData {
    public String id;
    public String channelId;
    public long startTime;
    public long endTime;
    /** The program's child protection rating (such as "TV-PG"); null when unrated. */
    public String rating;

    public LiteProgramData(ProgramData program) {
        this.id = program.id;
        this.channelId = program.channel_id;
        this.startTime = program.start_time;
        this.endTime = program.end_time;
        this.rating = program.child_protection_rating;
    }
}
