package com.symerex.client.connect.mobile.recordings

import com.symerex.client.rest.data.Recording

/** The recordings list as shown for the recording [recordingId]. */
class RecordingsListState(val recordingId: String, val recordings: List<Recording>)
