package com.symerex.client.connect.core.recording

/**
 * What the extra time dialog opens with: the episode count of the options and the selected extra
 * time. The selected value is also the tag of its button in the dialog.
 */
class RecordingOption(val episodeCount: Int, var selectedTag: Int)
