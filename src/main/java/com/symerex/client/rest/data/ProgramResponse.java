package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to a program details request: the programs asked for, in the order given.
 */
public class ProgramResponse {

    public List<ProgramData> programs;
}
