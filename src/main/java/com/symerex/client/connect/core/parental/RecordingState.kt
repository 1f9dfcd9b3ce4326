package com.symerex.client.connect.core.parental

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Whether the parental PIN has unlocked the content being tuned, and which content. The loading
 * screen clears both each time it is shown, so every new tune asks again.
 */
object RecordingState {
    @JvmField
    var isUnlocked: Boolean = false

    @JvmField
    var unlockedContent: ContentData? = null
}
