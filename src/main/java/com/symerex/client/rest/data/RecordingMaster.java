package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to the request for all of a profile's recordings: the individual recordings and the
 * series recordings. Either part is null when the backend sends none.
 */
public class RecordingMaster {

    public RecordingsResponse recordings;

    public SeriesRecordings seriesRecordings;

    /** The series recordings part: one entry per channel of each series recording. */
    public static class SeriesRecordings {

        public List<SeriesRecording> series_recording;
    }
}
