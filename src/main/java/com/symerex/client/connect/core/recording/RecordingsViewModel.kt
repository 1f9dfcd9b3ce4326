package com.symerex.client.connect.core.recording

import androidx.lifecycle.ViewModel
import com.symerex.client.connect.mobile.recordings.RecordingsListState
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The recordings list of one recording's screen: each change to a recording goes out as an event,
 * then the list state that follows it; the state keeps its latest value for new observers.
 */
class RecordingsViewModel : ViewModel() {

    /** The recording the screen was opened for; reading it before it is set throws. */
    lateinit var recordingId: String

    val recordingChangeEvents = StatePublisher<RecordingChange>(PublishSubject.create())

    val uiState = StatePublisher<RecordingsListState>(BehaviorSubject.create())
}
