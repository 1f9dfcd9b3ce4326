package com.symerex.client.connect.mobile.recordings

import androidx.fragment.app.Fragment

/** The phone app's screen of one recording; its button reopens the recording's page. */
class RecordingFragment : Fragment() {

    /** The recording shown; null until it is set. */
    var recordingId: String? = null
}
