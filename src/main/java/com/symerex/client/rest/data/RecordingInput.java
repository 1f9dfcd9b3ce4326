package com.symerex.client.rest.data;

import java.util.List;

/**
 * The body of a single-recording request. Fields left null are not sent, so a request carries
 * only what the caller set.
 */
public class RecordingInput {

    public String client_device_id;

    public String program_id;

    public String recording_id;

    /** Extra time after the end, as text. */
    public String post_roll_duration;

    public Boolean do_not_delete;

    public Boolean allow_repeat_recording;

    public Boolean carrier_confirmation_required;

    /** The provider types that may hold the recording. */
    public List<String> recording_devices;
}
