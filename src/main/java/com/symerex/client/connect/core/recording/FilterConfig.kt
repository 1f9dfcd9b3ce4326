package com.symerex.client.connect.core.recording

/**
 * What RecordingManager.changeSubject emits when the stored recordings change; its listeners
 * (the recordings refresh policy) reload on each one.
 */
class FilterConfig
