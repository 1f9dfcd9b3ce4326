package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/** A change made to a recording: the action taken ("create", "update", "delete") and the recording. */
class RecordingChange(val action: String, val recording: Recording?)
