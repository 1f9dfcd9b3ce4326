package com.symerex.client.connect.core.login.tasks

// These kinds of DispatchingCallback are copies of library internals that no project code constructs:
// media3 FLAC binary-search seeker's timestamp converter (BinarySearchSeeker.SeekTimestampConverter is
// protected in the library) and SubtitleExtractor's cue consumer (kind 16 of accept, as a media3
// Consumer; it reaches SubtitleExtractor's private samples). This file stays out of the build (it is
// listed in build/excluded-sources.txt).

import androidx.media3.common.util.Util
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.text.CueEncoder
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor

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

    override fun accept(o: Any) {
        when (kind) {
            16 -> {
                val entry = o as CuesWithTiming
                val holder = target as SubtitleExtractor
                val startTimeUs = entry.startTimeUs
                val bytes = CueEncoder().encode(entry.cues, entry.durationUs)
                val sample = SubtitleExtractor.Sample(bytes, startTimeUs)
                holder.samples.add(sample)
                val seekTimeUs = holder.seekTimeUs
                // Every sample is queued in samples, but it is written out only when seekTimeUs
                // holds this exact sentinel or the sample starts at or after seekTimeUs.
                if (seekTimeUs == -9223372036854775807L || entry.startTimeUs >= seekTimeUs) {
                    holder.writeToOutput(sample)
                }
            }
        }
    }
}
