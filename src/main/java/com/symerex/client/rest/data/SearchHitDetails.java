package com.symerex.client.rest.data;

import com.symerex.client.rest.data.sharedref.SharedRef;

/**
 * One hit of a detailed search: its result carries the program found and, when the program
 * belongs to a shared reference, that reference.
 */
public class SearchHitDetails {

    public Result result;

    public static class Result {
        public ProgramData program;
        public SharedRef shared_ref;

        /** "program" when the hit found a program, else "shared_ref" (see ContentTypes). */
        public String getContentType() {
            return program != null ? "program" : "shared_ref";
        }

        /** The channel found, for a hit of a channel search (ref_types "channel"); null otherwise. */
        public ChannelData channel;
    }
}
