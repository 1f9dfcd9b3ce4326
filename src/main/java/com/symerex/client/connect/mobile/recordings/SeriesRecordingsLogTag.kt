package com.symerex.client.connect.mobile.recordings

/** Log tag of the series recordings screen. */
object SeriesRecordingsLogTag {
    const val TAG = "SeriesRecordingsPresenter"
}
