package com.symerex.client.connect.core.recording

/** The series whose recorded programs RecordingSupplier loads (its mode other than 0 and 1). */
class SeriesRecordingCancelSource(val seriesId: String)
