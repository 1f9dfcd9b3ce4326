package epgdata;

import com.symerex.client.rest.data.ProgramData;

/**
 * The guide's side of an episode: the program that airs it.
 */
public class EpgData {

    public ProgramData program;
}
