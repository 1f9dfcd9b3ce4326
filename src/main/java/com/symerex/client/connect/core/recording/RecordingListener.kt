/*
 * Callback interface with a single no-argument method, onRecordingChanged.
 */
package com.symerex.client.connect.core.recording

interface RecordingListener {
    fun onRecordingChanged();
}
