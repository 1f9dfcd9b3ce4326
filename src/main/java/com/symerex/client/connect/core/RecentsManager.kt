package com.symerex.client.connect.core

import app.dispatch.AppUtils
import app.prefs.PrefsModelProxy
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.rest.data.MediaData
import app.content.util.LineupUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CountDownLatch

/**
 * The profile's recents ("continue watching"): the players report how far content was watched,
 * and each report is saved through [store] to the recents service. [pendingCalls] counts the
 * saves not answered yet; whoever must wait for them sets [latch], which is counted down once
 * none is left.
 */
object RecentsManager {

    /**
     * The recents repository: local until a profile is active, then the signed-in one. It is the
     * app's one proxy (AppDependencies.prefsModelProxy()), the one sign-out clears.
     */
    @JvmField
    val store: PrefsModelProxy = AppManager.appDependencies.prefsModelProxy()

    /** Saves sent and not yet answered. */
    @JvmField
    var pendingCalls = 0

    /** Released when the last pending save is answered; null when nobody waits. */
    @JvmField
    var latch: CountDownLatch? = null

    /**
     * The media that [content] opens with in its OTT provider's app: the entry of its own provider
     * among its media, else the first; null when it has no media.
     */
    @JvmStatic
    fun getMediaData(content: ContentData): MediaData? {
        val media = LineupUtils.getMediaList(content)
        return media.firstOrNull { it.providerId == content.ottProviderId } ?: media.firstOrNull()
    }

    @JvmStatic
    fun log(message: String) {
        Logger2.getInstance().debug("RecentsManager", message)
    }

    /** The recents entry for [content] watched up to [position]; [completed] marks it watched to the end. */
    @JvmStatic
    fun createRecent(content: ContentData, position: Long, completed: Boolean): RecentsListItem {
        val item = ClientUtils.buildRecentsItem(content, position)
        if (completed) {
            item.completed = true
        }
        return item
    }

    @JvmStatic
    fun addRecent(item: RecentsListItem) {
        addRecents(arrayListOf(item))
    }

    /** Saves [items]; the answer, success or failure, is counted off [pendingCalls] by [AppUtils]. */
    @JvmStatic
    fun addRecents(items: ArrayList<RecentsListItem>) {
        pendingCalls++
        @Suppress("UNCHECKED_CAST")
        (store.save(items) as Single<Boolean>).subscribe(AppUtils(0))
    }

    /** A live program watched [elapsed] seconds from its start. */
    @JvmStatic
    fun addLiveRecent(program: CurrentProgram, elapsed: Long) {
        addRecent(createRecent(ContentDataMapper.fromProgram(program.programData), elapsed, false))
    }

    /**
     * A catch-up program watched up to [position]. A start-over of a recording still in progress
     * counts for the program; otherwise for the recording when there is one.
     */
    @JvmStatic
    fun addCatchupRecent(program: CurrentProgram, recording: Recording?, position: Long, startOver: Boolean) {
        val content = if (recording != null && !startOver) {
            ContentDataMapper.fromRecording(recording, program.programData, false)
        } else {
            ContentDataMapper.fromProgram(program.programData)
        }
        addRecent(createRecent(content, position, false))
    }

    /** Live [data] launched in an OTT app on [channel]: the program airing counts as watched up to now. */
    @JvmStatic
    fun addProgramRecent(data: ContentData, channel: Channel, programData: ProgramData) {
        val content = ContentDataMapper.fromProgram(programData)
        content.channel = channel
        content.ottProviderId = data.ottProviderId
        val position = Math.max(0L, TimeUtils.nowSeconds() - programData.start_time)
        addRecent(createRecent(content, position, false))
    }
}
