package com.symerex.client.connect.core.models

import app.dispatch.HttpHeaderValue
import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Observable

/**
 * The replay choices offered for live content: start the airing program over, or watch it from
 * catch-up. The options are what the play options screen lists in place of a content's own
 * playback sources.
 */
class StartOverPlaybackOptionModel : HttpHeaderValue() {

    /** How the live program can be replayed: from its start, from catch-up, or not at all. */
    enum class ReplayType {
        START_OVER,
        CATCHUP,
        NONE
    }

    /** The replay type each option (by its content id) starts. */
    var actionMap: HashMap<String, ReplayType> = HashMap()

    /** The items the play options screen lists; empty when the program offers no replay. */
    var options: List<ContentData> = listOf()

    /**
     * The replay options of the content's program: the program itself, played from its start
     * when start-over is enabled, else from catch-up. Each is recorded in actionMap with its type.
     */
    fun createOptions(content: ContentData): List<ContentData> {
        val program = content.program ?: return listOf()
        val type = when {
            program.is_startover_enabled -> ReplayType.START_OVER
            program.is_catchup_enabled -> ReplayType.CATCHUP
            else -> return listOf()
        }
        actionMap[content.id] = type
        return listOf(content)
    }

    override fun buildSource(): Observable<ContentData> = Observable.fromIterable(options)
}
