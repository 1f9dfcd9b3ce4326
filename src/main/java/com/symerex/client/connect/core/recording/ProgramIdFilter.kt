package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins a program's content data with the program's recordings: when the content data carries no
 * recording, the first recording of the same program id is set on it. The content data is
 * returned either way.
 */
class ProgramIdFilter : BiFunction<ContentData, List<Recording>, ContentData> {

    override fun apply(contentData: ContentData, recordings: List<Recording>): ContentData {
        if (contentData.recording == null) {
            recordings.firstOrNull { it.program_id == contentData.programId }?.let { contentData.recording = it }
        }
        return contentData
    }

    companion object {
        @JvmField
        val INSTANCE = ProgramIdFilter()
    }
}
