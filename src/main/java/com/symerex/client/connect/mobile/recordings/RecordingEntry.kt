package com.symerex.client.connect.mobile.recordings

import com.symerex.client.rest.data.Recording

/** One recording in the phone's recording lists, as a dialog hands it back when confirmed. */
class RecordingEntry(val recording: Recording)
