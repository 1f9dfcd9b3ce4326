package com.symerex.client.connect.core.recording

import app.recordings2.RecordingRepository

/**
 * Fetches a single program's recording from the recordings service: DeferredTask2 (mode 3) asks
 * [repository] for the recordings of the program and keeps the first.
 */
class RecordingFetcher(val repository: RecordingRepository)
