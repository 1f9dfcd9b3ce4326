package com.symerex.client.connect.core.media

import android.net.Uri
import app.media2.PlaybackController
import app.playback3.ContentPlaybackState
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.RecordingManager
import navigation.ModulePathResolver
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.connect.core.recording.RecordingUtils

/**
 * Which content the user may play where they are: in home every item that is not excluded,
 * out of home only items that are not restricted there (recordings only while the
 * enable_play_recordings_ooh config flag is on). [primary] applies the in-home rules, [secondary]
 * the out-of-home rules; the one for the user's location is the preferred one.
 */
object MediaAvailability {

    /** Applies one location's rules to content, recordings and recording ids. */
    class Resolver(@JvmField val outOfHome: Boolean) {

        /** Excluded items, and out of home restricted items or recordings while those are off. */
        fun isExcluded(content: ContentData): Boolean =
            content.excluded ||
                (outOfHome && (content.restricted || (content.isRecording() && !recordingsAllowedOutOfHome())))

        /** A playable recording of this very program may stand in for it where recordings may play. */
        fun canSubstitute(recording: Recording, program: ProgramData): Boolean =
            recording.program_id == program.id && RecordingUtils.isPlayable(recording) &&
                (!outOfHome || recordingsAllowedOutOfHome())

        /**
         * The items of [content] that may play here: its children, or the item itself when it has
         * none, without excluded or ended items; restricted items are kept only when
         * [includeRestricted] is set.
         */
        fun resolve(content: ContentData, includeRestricted: Boolean): List<ContentData> {
            val children = content.children
            val candidates = if (children.isNullOrEmpty()) listOf(content) else children
            return candidates.filter { (includeRestricted || !it.restricted) && !isExcluded(it) && it.isAvailable() }
        }

        /** The recording ids that may play here; ids of stored recordings with nothing to play are dropped. */
        fun filterIds(ids: List<String>): List<String> {
            if (outOfHome && !recordingsAllowedOutOfHome()) return emptyList()
            return ids.filter { id ->
                val stored = RecordingManager.storage.getRecording(id)
                stored == null || RecordingUtils.isPlayable(stored)
            }
        }
    }

    @JvmField
    val primary = Resolver(false)

    @JvmField
    val secondary = Resolver(true)

    @JvmStatic
    fun isInHome(): Boolean = AppManager.profileManager.isUserInHome

    /** Out of home the out-of-home rules come first. */
    @JvmStatic
    fun isSecondaryPreferred(): Boolean = !isInHome()

    private fun preferred(): Resolver = if (isSecondaryPreferred()) secondary else primary

    private fun recordingsAllowedOutOfHome(): Boolean =
        AppManager.appDependencies.getClientConfig().getBoolean("enable_play_recordings_ooh")

    /** Whether on-demand content is offered (the vod_enabled config flag). */
    @JvmStatic
    fun isVodAvailable(): Boolean = AppManager.appDependencies.getClientConfig().getBoolean("vod_enabled")

    /** The channel id of the live channel playing now, or null when no live channel plays. */
    @JvmStatic
    fun getLiveChannelId(): String? {
        val source = PlaybackController.getInstance().getCurrentSource() ?: return null
        return if (source.mediaType == MediaConstants.MEDIA_TYPE.LIVE) source.content.channelId else null
    }

    /** The items of [content] that may play where the user is. */
    @JvmStatic
    fun getMediaList(content: ContentData, includeRestricted: Boolean): List<ContentData> =
        preferred().resolve(content, includeRestricted)

    @JvmStatic
    fun isAvailable(content: ContentData): Boolean = getMediaList(content, false).isNotEmpty()

    /** As [isAvailable] for content that may be missing: no content has nothing to check, so counts as available. */
    @JvmStatic
    @JvmName("isAvailableOrAbsent")
    fun isAvailable(content: ContentData?): Boolean = content == null || isAvailable(content)

    @JvmStatic
    fun isAvailableOutOfHome(content: ContentData): Boolean = secondary.resolve(content, false).isNotEmpty()

    /** Restricted: the rules of the user's location exclude the item. */
    @JvmStatic
    fun isRestricted(content: ContentData): Boolean = preferred().isExcluded(content)

    /**
     * The player uri for a request: a recording by its recording id, on-demand content by its id, a
     * program that has ended as catch-up by its program id, anything else as live on its channel.
     * Content with no id to play throws IllegalArgumentException.
     */
    @JvmStatic
    fun getUri(request: ContentPlaybackState): Uri {
        val content = request.contentData
        val recording = content.recording
        val uri = when {
            recording != null -> ModulePathResolver.buildMediaUri(
                MediaConstants.MEDIA_TYPE.RECORDING, recording.id, request.resumePosition, false)
            content.isVod() -> ModulePathResolver.buildMediaUri(
                MediaConstants.MEDIA_TYPE.VOD, content.id, request.resumePosition, false)
            content.type == ContentData.Type.PROGRAM && !content.isLive() && !content.isUpcoming() ->
                ModulePathResolver.buildMediaUri(
                    MediaConstants.MEDIA_TYPE.LIVE, content.programId ?: content.id, request.resumePosition, true)
            content.channelId != null -> ModulePathResolver.buildMediaUri(
                MediaConstants.MEDIA_TYPE.LIVE, content.channelId, request.resumePosition, false)
            else -> throw IllegalArgumentException("No playable id for content " + content.id)
        }
        return Uri.parse(uri)
    }
}
