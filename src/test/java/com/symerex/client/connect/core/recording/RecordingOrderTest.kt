package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordingOrderTest {
    private fun episode(season: String?, episode: String?) = ContentData().apply {
        program = ProgramData().apply {
            season_number = season
            episode_number = episode
        }
    }

    private fun deleted(time: Long?) = ContentData().apply {
        recording = Recording().apply { soft_delete_time = time }
    }

    @Test
    fun seasonThenEpisodeWithUnnumberedLast() {
        val s2e3 = episode("2", "3")
        val s1e9 = episode("1", "9")
        val s2e1 = episode(" 2 ", "1")
        val none = episode(null, "1")
        val sorted = listOf(s2e3, none, s1e9, s2e1).sortedWith(RecordingComparator(SeasonNumberComparator, 0))
        assertEquals(listOf(s1e9, s2e1, s2e3, none), sorted)
    }

    @Test
    fun recentlyDeletedFirst() {
        val old = deleted(100L)
        val recent = deleted(300L)
        val mid = deleted(200L)
        assertEquals(listOf(recent, mid, old), listOf(old, recent, mid).sortedWith(RecordingDeleteTimeComparator()))
    }
}
