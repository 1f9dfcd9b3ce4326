package com.symerex.client.connect.core.login.tasks

// This kind of DispatchingCallback is a copy of library internals that no project code constructs:
// media3 FLAC binary-search seeker's timestamp converter. BinarySearchSeeker.SeekTimestampConverter is
// protected in the library, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import androidx.media3.common.util.Util
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata

class DispatchingCallbackLibraryKinds(@JvmField val target: Any?, @JvmField val kind: Int) : ErrorListener.Callback, Consumer<Any>,
    RecordingStatusCallback, CustomPinEditTextView.PinEnteredListener, BaseAlert.AlertCallback, BinarySearchSeeker.SeekTimestampConverter, OnItemViewClickedListener,
    androidx.media3.common.util.Consumer<Any> {

    /**
     * This is the only override that ignores kind, so target must be a FlacStreamMetadata whenever
     * it is called. Multiplying before dividing keeps precision: j = 2,000,000 with sampleRate =
     * 44,100 gives 88,200 before Util.constrainValue is applied with bounds 0 and totalSamples - 1.
     */
    override fun timeUsToTargetTime(j: Long): Long {
        val metadata = target as FlacStreamMetadata
        return Util.constrainValue(j * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }
}
