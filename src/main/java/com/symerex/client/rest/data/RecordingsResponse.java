package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to a recordings request: the recordings found. The list is null when the backend
 * sends none.
 */
public class RecordingsResponse {

    public List<Recording> recording;
}
