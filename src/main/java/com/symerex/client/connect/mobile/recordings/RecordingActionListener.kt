package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.datasources.ContentData

/** Hears the action (5: the row's actions button) that a recording row asks for its content. */
fun interface RecordingActionListener {
    fun onAction(action: Int, content: ContentData)
}
