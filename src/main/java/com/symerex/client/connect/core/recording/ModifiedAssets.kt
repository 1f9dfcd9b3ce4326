package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/** One change to the locally stored recordings: the action ("add", or one of RecordingManager's recording actions) and the recording it applies to. */
class ModifiedAssets(val action: String, val asset: Recording)
