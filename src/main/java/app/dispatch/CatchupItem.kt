/*
 * Wraps one content reference, taken from a Builder or from an existing ContentData, and serves it
 * to callers through the ContentProvider members. loadDetails resolves the full ContentData
 * through ContentLoader, unless the current episode already carries next content, and stores the
 * result in episode, watched and backupEpisode. The content and nextContent getters then read
 * those fields back. Every reassignment of episode goes through EpisodeDelegate. When liveEnabled
 * is set, the delegate swaps in a copy updated for profileId and sourceList.
 */
package app.dispatch

import app.channel.ChannelInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import catalog.ContentProvider
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.util.ContentLoader
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import java.util.Objects
import app.content.util.LineupUtils

class CatchupItem(builder: Builder) : ContentProvider {
    /**
     * Assigning episode runs EpisodeDelegate.afterChange. The initial value from the builder is
     * stored without that call, so it is never channel-updated.
     */
    var episode: ContentData? by EpisodeDelegate(builder.content, this)
        private set
    val contentKey: String = builder.refId
    val contentTitle: String = builder.refType
    val contentSubtitle: String? = builder.sharedId
    val useSecondaryFetch: Boolean = builder.anonymous
    val startOverEnabled: Boolean = builder.configured
    val liveEnabled: Boolean = builder.hidden
    val profileId: String? = builder.label
    val sourceList: List<String>? = builder.channelIds
    var watched: Boolean = false

    /** The item's content as the row click handlers act on it: [episode]. */
    val episode2: ContentData? get() = episode
    var backupEpisode: ContentData? = null

    constructor(episode: ContentData) : this(Builder(episode))

    private class EpisodeDelegate(initialValue: ContentData?, private val owner: CatchupItem) :
        ObservableProperty<ContentData?>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: ContentData?,
            newValue: ContentData?
        ) {
            // Reassigning owner.episode below re-enters afterChange. The chain ends only when the
            // helper returns null or returns a value equal to the one just set.
            if (oldValue != newValue) {
                if (owner.liveEnabled) {
                    val updatedLiveContent = ContentDataHelper.updateForChannels(
                        newValue, owner.profileId, owner.sourceList
                    )
                    if (updatedLiveContent != null) {
                        owner.episode = updatedLiveContent
                    }
                }
            }
        }
    }

    override fun loadDetails(): Completable {
        // When next content already exists, the load ends without a fetch. Only backupEpisode is
        // refreshed, and episode and watched keep their values.
        if (this.episode != null && this.episode!!.hasNextContent()) {
            this.backupEpisode = episode?.getNextContent()
            return Completable.complete()
        }

        val episodeFlow: Single<ContentData>
        // useSecondaryFetch selects the fallback loader, which is the only path that also receives
        // contentSubtitle.
        if (useSecondaryFetch) {
            episodeFlow = ContentLoader.resolveContentWithFallback(
                contentKey, contentTitle, contentSubtitle, this.episode, liveEnabled
            )
        } else {
            episodeFlow = ContentLoader.resolveContent(
                contentKey, contentTitle, this.episode, liveEnabled, null
            )
        }

        // Nothing is fetched until the returned Completable is subscribed. On success, watched and
        // backupEpisode are derived from the loaded data itself, not from any channel-updated copy
        // the delegate may store in episode.
        return episodeFlow.doOnSuccess { data: ContentData ->
            this.episode = data
            this.watched = LineupUtils.isWatched(
                data
            )
            this.backupEpisode = data.getNextContent()
        }.ignoreElement()

    }

    override val isLive: Boolean
        get() {
            return startOverEnabled
        }

    override val isPlayable: Boolean
        get() {
            return this.liveEnabled
        }

    override val content: ContentData?
        get() {
            return this.episode
        }

    override val nextContent: ContentData?
        get() {
            return this.backupEpisode
        }

    override fun hashId(): Int {
        return this.hashCode()
    }

    class Builder : ContentRef<Builder> {
        constructor(content: ContentData) : super(content)

        constructor(
            refId: String,
            refType: String,
            sharedRefId: String,
            useSecondaryFetch: Boolean
        ) : super(refId, refType, sharedRefId, useSecondaryFetch)

        /** The channel (network) the content was opened under; null when none was given. */
        var channelInfo: ChannelInfo? = null

        fun setChannel(channel: ChannelInfo?): Builder {
            this.channelInfo = channel
            return this
        }
    }

    /**
     * episode is part of the hash, so hashId changes whenever loadDetails or the delegate replaces
     * it.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            episode, contentKey, contentTitle, contentSubtitle, this.useSecondaryFetch
        )
    }
}
