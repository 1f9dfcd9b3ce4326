package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.liteEpg.LiteProgramData;

/**
 * A program picked from the lite guide; selections order by the program's start time
 * (SortComparator3 variant 8).
 */
public class SelectedProgram {

    public final LiteProgramData program;

    public SelectedProgram(LiteProgramData program) {
        this.program = program;
    }
}
