package com.symerex.client.connect.mobile.recordings

import com.symerex.client.rest.data.Recording

/**
 * The recording the recorded screen is showing, posted by the manage-recordings view model; null
 * while there is none. The screen checks it for a DND replay to show the replay note.
 */
class RecordingItem(val recording: Recording)
