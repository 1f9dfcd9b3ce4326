package com.symerex.client.rest.data;

import java.util.List;

/**
 * One page of the profile's recordings, as the paginated recordings request answers it: the
 * recordings of the page and the cursor that asks for the next one (null or empty on the last
 * page). The list is null when the backend sends none.
 */
public class RecordingsSummaryResponse {

    public List<Recording> recording_summaries;

    public String next_page_cursor;
}
