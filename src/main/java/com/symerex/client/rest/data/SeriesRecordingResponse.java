package com.symerex.client.rest.data;

import com.symerex.platform.core.dto.ErrorWrapper;

import java.util.List;

/**
 * The answer to a series recording request: one entry per channel, each holding either the
 * stored series recording or the error that channel gave.
 */
public class SeriesRecordingResponse {

    public String series_id;

    public List<SeriesRecordingInfo> series_recording_info;

    /** One channel's outcome; error is null when the channel succeeded. */
    public static class SeriesRecordingInfo {

        public String channel_id;

        public ErrorWrapper error;

        public SeriesRecording series_recording;
    }
}
