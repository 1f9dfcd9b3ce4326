package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ProgramData;

/**
 * The program airing now on a channel. The program is reachable under both names callers use,
 * programData and program.
 */
public class CurrentProgram {

    public final ProgramData programData;
    public final ProgramData program;

    public CurrentProgram(ProgramData programData) {
        this.programData = programData;
        this.program = programData;
    }
}
