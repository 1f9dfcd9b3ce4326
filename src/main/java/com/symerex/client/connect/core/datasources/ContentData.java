package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRef;

import java.util.List;

/**
 * One item that the screens show: a channel, a program of the guide, an on-demand asset, a series,
 * a recording, an offer, a network or an action button. {@link #type} tells which; the fields that
 * apply to that type are set and the rest stay null or 0. Times are epoch seconds.
 */
public class ContentData {

    /**
     * What the item is. The order counts: screens pass a type on by its ordinal (the "contenttype"
     * argument) and branch on it (UiFragmentNavigator.createFragment, RecordingActionHandler's
     * action code, NavigationInfo's tile type): network 0, offer 1, channel 2, program 3, on-demand
     * asset 4, series 5, individual recording 6, series recording 7, shared ref 8 and its search
     * hit 9.
     */
    public enum Type {
        NETWORK,
        OFFER,
        CHANNEL,
        PROGRAM,
        VOD,
        SERIES,
        INDIVIDUAL_RECORDING,
        SERIES_RECORDING,
        SHARED_REF,
        SHARED_REF_SEARCH_HIT,
        ACTION_BUTTON,
        SERVICE,
        AGGREGATE
    }

    /**
     * The kind of programme an asset is. The order counts: UiFragmentNavigator opens episode
     * details for ordinal 0 and movie details otherwise; NavigationInfo labels 1 a movie and 4
     * music.
     */
    public enum ContentType {
        EPISODE,
        MOVIE,
        CLIP,
        SEGMENT,
        MUSIC
    }

    public Type type;
    /** The type as the backend names it, in lower case (such as "series" or "offer"). */
    public String typeName;
    public String kind;
    public ContentType contentType;

    public String id;
    public String refId;
    /** The type of the referenced asset (such as "vod" or "shared_ref"). */
    public String refType;
    public String source;
    public String sharedId;
    public String assetId;
    public String contentId;
    public String programId;
    public String recordingId;
    public String seriesId;
    public String seriesName;
    public String metadataRootId;
    public String channelId;
    public String channelName;
    public String ottProviderId;
    /** The profile the content is played for, handed on to the player's configuration; null for the default. */
    public String profileId;
    /** Where the item was shown (screen, row, position), for the analytics of a click on it; null when not known. */
    public com.symerex.client.connect.core.log.event.payload.ReferrerInfo analyticsContext;
    public String recommendationId;
    /** The recommender whose row the item came from. */
    public String recommenderId;
    /** The kind of source that loaded the item. */
    public ContentDataSource.Type sourceType;
    public String linkedContent;
    public String queryId;
    public String tag;

    /** The comma-separated terms a search matched this item by (highlighted in its texts); null when none. */
    public String matchText;

    public String title;
    public String name;
    public String parentTitle;
    public String description;
    public String label;
    public List<String> labels;
    public List<String> lineups;
    /** The categories the item is listed under. */
    public List<String> categories;
    /** The format of the asset's media, as the recents list records it. */
    public String emFormat;
    /** A shared ref's items (the same asset under its several sources). */
    public List<ContentData> children;
    public List<ImageData> images;

    public String sku;
    public String thumbnailId;
    public String thumbnailFormat;
    public String startOfAvailability;
    /** Series items and episodes: the series' network, provider networks, organisation and genres. */
    public String network;
    public List<String> providerNetworks;
    public String organisation;
    public List<String> genreList;
    /** The child protection rating of the program or recording (such as "TV-PG"); null when unrated. */
    public String rating;
    /**
     * The parental PIN entered for the item while its playback was being allowed, carried to the
     * screen that changes the PIN; null when none was entered.
     */
    public String parentalPin;
    /** What a restriction applies to (such as "program"). */
    public String restrictionType;

    public long startTime;
    public long endTime;
    public long duration;
    public int sortOrder;

    public boolean restricted;
    public boolean excluded;

    public Channel channel;
    public ProgramData program;
    public ProgramData programData;
    public Recording recording;
    /** The VOD asset that a VOD item stands for. */
    public VideoOnDemandData vod;
    /** The series recording that a series-recording item stands for. */
    public SeriesRecording seriesRecording;
    /** The series of a series item or of an episode, when it was fetched. */
    public SeriesData seriesData;
    /** The shared reference that a shared-ref item stands for. */
    public SharedRef sharedRef;

    /** A shared-ref search hit's assets: the hits of its refs, with their airing times. */
    public List<com.symerex.client.rest.data.SearchHit> sharedRefSearchHitsAssets = new java.util.ArrayList<>();
    /** The aggregator tile the item was made from. */
    public Tile tile;

    /** The sub-navigation page this item opens, for an action button item; null otherwise. */
    public NavigationParams navigation;

    /** The sub-navigation page this item opens ({@link #navigation}). */
    public NavigationParams navigationParams() {
        return navigation;
    }
    /** When the item was made or last updated, in epoch seconds. */
    public long timestamp;
    /** Where playback of the item was left, the position a recent of it is stored with. */
    public long resumePosition;
    /** The object the item was made from, kept so it can be read back (a store offer of an offer item). */
    public Object payload;
    /** The OTT provider's payload of a collection; its channel items carry the same one. */
    public String providerPayload;

    /** The item to play after this one (the next episode), when the loader supplied it. */
    public ContentData nextContent;
    /** The action of an action-button item; null for the other types. */
    public ActionItem action;

    /** The sub-navigation entry an action-button tile was made from (its {@link #payload}); null for none. */
    public SubNavItem subNavItem() {
        return payload instanceof SubNavItem ? (SubNavItem) payload : null;
    }

    /** The app a service tile was made from (its {@link #payload}); null for none. */
    public ServiceInfo serviceInfo() {
        return payload instanceof ServiceInfo ? (ServiceInfo) payload : null;
    }

    public ActionItem getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The title to show: the title, or the name when there is no title. */
    public String getDisplayTitle() {
        return title != null && !title.isEmpty() ? title : name;
    }

    public List<String> getDisplayLabels() {
        return labels;
    }

    public String getSharedRefId() {
        return sharedId;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<ContentData> getChildren() {
        return children;
    }

    /**
     * The member assets of a shared-ref item's shared reference, once its details are loaded; null
     * while the item holds no shared reference.
     */
    public List<com.symerex.client.rest.data.sharedref.SharedRefMemberAsset> getSharedRefItems() {
        return sharedRef != null ? sharedRef.assets : null;
    }

    /**
     * The assets a shared-ref item was narrowed to (hinted by ref id): when the shared ref is
     * resolved again (ContentLoader), only its member assets named here are kept; null keeps all.
     */
    public List<com.symerex.client.rest.data.sharedref.HintedAssetRef> ancestors;

    public List<com.symerex.client.rest.data.sharedref.HintedAssetRef> getAncestors() {
        return ancestors;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /** The content type under its other name. */
    public ContentType getCategoryType() {
        return contentType;
    }

    public List<ImageData> getImages() {
        return images;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isExcluded() {
        return excluded;
    }

    /** Whether the item is kept out of the lists shown: its excluded flag ({@link #isExcluded()}) under the name the guide search reads it by. */
    public boolean isHidden() {
        return isExcluded();
    }

    public boolean isChannel() {
        return type == Type.CHANNEL;
    }

    public boolean isProgram() {
        return type == Type.PROGRAM;
    }

    public boolean isVod() {
        return type == Type.VOD;
    }

    public boolean isSeries() {
        return type == Type.SERIES;
    }

    public boolean isSharedRef() {
        return type == Type.SHARED_REF || type == Type.SHARED_REF_SEARCH_HIT;
    }

    public boolean isRecordingItem() {
        return type == Type.INDIVIDUAL_RECORDING;
    }

    /** True for a recording item, or an item that carries its recording. */
    public boolean isRecording() {
        return isRecordingItem() || recording != null;
    }

    /**
     * Whether the item may play out of home at all: anything but a recording, and recordings only
     * while the enable_play_recordings_ooh config flag is on (as MediaAvailability's rules have it).
     */
    public boolean isOutOfHomeEnabled() {
        return !isRecording() || AppManager.appDependencies.getClientConfig().getBoolean("enable_play_recordings_ooh");
    }

    /** True for broadcast content: a channel, a program, or a recording of one. */
    public boolean isLinear() {
        return type == Type.CHANNEL || type == Type.PROGRAM || isRecording() || channel != null;
    }

    public boolean isEpisode() {
        return contentType == ContentType.EPISODE;
    }

    public boolean isClip() {
        return contentType == ContentType.CLIP;
    }

    /** True while the current time is within [startTime, endTime). */
    public boolean isAiring() {
        long now = System.currentTimeMillis() / 1000;
        return startTime <= now && now < endTime;
    }

    public boolean isUpcoming() {
        return startTime > System.currentTimeMillis() / 1000;
    }

    /** True once the end time has passed. */
    public boolean isExpired() {
        return endTime < System.currentTimeMillis() / 1000;
    }

    /** A program is available until it ends; other items always are. */
    public boolean isAvailable() {
        return type != Type.PROGRAM || System.currentTimeMillis() / 1000 < endTime;
    }

    /**
     * A restricted item whose restriction is not a program's rating (a restricted channel as a
     * whole) asks for the viewer's age to be verified before it plays.
     */
    public boolean requiresAgeVerification() {
        return restricted && restrictionType != null && !"program".equals(restrictionType);
    }

    /** The item is sold under an offer: it names a SKU, or its channel names an offer or SKUs. */
    public boolean isPremium() {
        return sku != null || (channel != null && (channel.offerId != null
                || (channel.skuIds != null && !channel.skuIds.isEmpty())));
    }

    /** The key that recordings of the program are kept under: its series id, else its program id. */
    public String programKey() {
        return seriesId != null ? seriesId : getProgramId();
    }

    /** A channel, or a program of the guide that is airing now. */
    public boolean isLive() {
        return type == Type.CHANNEL || (type == Type.PROGRAM && isAiring());
    }

    public ContentData getNextContent() {
        return nextContent;
    }

    /** True once the item to play after this one is known. */
    public boolean hasNextContent() {
        return nextContent != null;
    }

    /** Set when the item is kept on the device and plays without the network. */
    public boolean downloaded;

    /** A guide program airing now that its guide data lets be played from its start. */
    public boolean isStartOver() {
        ProgramData data = programData != null ? programData : program;
        return type == Type.PROGRAM && isAiring() && data != null && data.is_startover_enabled;
    }

    /** Whether the item is kept on the device. */
    public boolean isDownloaded() {
        return downloaded;
    }

    /** Whether the item carries its guide program. */
    public boolean hasProgram() {
        return program != null;
    }

    /**
     * A VOD item whose asset is not loaded yet: it holds only what its tile gave (ids, title,
     * images), and its details are still to come.
     */
    public boolean isPartial() {
        return isVod() && vod == null;
    }
}
