package recordlist

/**
 * The retry of a failed recordings refresh on the series recording details screen: the first
 * commit's `app.ui.recording.RecordingDialogListener` (retry loads the series' details again;
 * cancel pops the screen when it has a navigator), under the name SwitchCallback's kind 8 uses.
 */
typealias RetryRefreshListener = app.ui.recording.RecordingDialogListener
