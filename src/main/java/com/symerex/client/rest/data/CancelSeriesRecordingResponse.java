package com.symerex.client.rest.data;

/**
 * The answer to cancelling a series recording. The client reads nothing from it: a cancel counts
 * as done once exactly one answer arrives.
 */
public class CancelSeriesRecordingResponse {
}
