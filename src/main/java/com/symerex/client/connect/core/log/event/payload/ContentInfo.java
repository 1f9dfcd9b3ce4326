package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.EventInfo;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;

/**
 * The content an event is about: what it is, where it plays and where the user came to it from.
 * Logger2 keeps one for the content last selected and one for the playback session; each
 * update replaces the content fields and leaves the referrer fields as they are.
 */
public class ContentInfo extends EventInfo {

    /** Where the user came to the content from; the value is what the payload carries. */
    public enum ReferrerCategoryType {
        IN_APP("In App"),
        BROWSE_MOVIES("Browse Movies"),
        BROWSE_SHOWS("Browse Shows"),
        LIVE_EPG("Live EPG"),
        CATCHUP_EPG("Catchup EPG"),
        RECORDINGS("Recordings"),
        RELATED_CONTENT("Related Content"),
        PCD_PAGE("PCD Page");

        private final String value;

        ReferrerCategoryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("content_type")
    public String ContentType;

    @SerializedName("content_id")
    public String ContentID;

    @SerializedName("content_title")
    public String ContentTitle;

    @SerializedName("program_id")
    public String ProgramID;

    @SerializedName("shared_ref_id")
    public String SharedRefID;

    @SerializedName("series_id")
    public String SeriesID;

    @SerializedName("series_name")
    public String SeriesName;

    @SerializedName("channel_id")
    public String ChannelID;

    @SerializedName("channel_name")
    public String ChannelName;

    @SerializedName("is_live")
    public String IsLive;

    @SerializedName("referrer_category")
    public String ReferrerCategory;

    @SerializedName("referrer_module_id")
    public String ReferrerModuleID;

    @SerializedName("referrer_module_position")
    public String ReferrerModulePosition;

    private void clearContent() {
        ContentType = null;
        ContentID = null;
        ContentTitle = null;
        ProgramID = null;
        SharedRefID = null;
        SeriesID = null;
        SeriesName = null;
        ChannelID = null;
        ChannelName = null;
        IsLive = null;
    }

    /** A live channel and the program on it; a null program leaves only the channel. */
    public void update(Channel channel, ProgramData program) {
        clearContent();
        ContentType = "Live";
        IsLive = "Yes";
        if (channel != null) {
            ChannelID = channel.id;
            ChannelName = channel.name;
        }
        if (program != null) {
            ContentID = program.id;
            ProgramID = program.id;
            ContentTitle = program.name;
            SharedRefID = program.shared_ref_id;
            SeriesID = program.series_id;
            SeriesName = program.series_name;
            if (ChannelID == null) {
                ChannelID = program.channel_id;
            }
        }
    }

    /**
     * A live program known only by its channel's id and its own, as a playback session's model is
     * built (the titles follow once the session starts with the channel and program themselves).
     */
    public void update(String channelId, String programId) {
        clearContent();
        ContentType = "Live";
        IsLive = "Yes";
        ChannelID = channelId;
        ContentID = programId;
        ProgramID = programId;
    }

    /** An on-demand asset; contentType, when given, names its kind. */
    public void update(VideoOnDemandData vod, String contentType) {
        clearContent();
        ContentType = contentType != null ? contentType : "VOD";
        IsLive = "No";
        if (vod != null) {
            ContentID = vod.id;
            ContentTitle = vod.name;
        }
    }

    /** A recording (also a catch-up or start-over program) of the given kind. */
    public void update(Recording recording, String contentType) {
        clearContent();
        ContentType = contentType;
        IsLive = "No";
        if (recording != null) {
            ContentID = recording.id;
            ContentTitle = recording.name;
            ProgramID = recording.program_id;
            SharedRefID = recording.shared_ref_id;
            SeriesID = recording.series_id;
            SeriesName = recording.series_name;
            ChannelID = recording.channel_id;
        }
    }

    /**
     * A series recording made on one or more channels: the ids of the recordings made and of their
     * channels, each a comma-separated list.
     */
    public void update(SeriesRecording recording, String recordingIds, String channelIds) {
        clearContent();
        IsLive = "No";
        ContentID = recordingIds;
        ChannelID = channelIds;
        if (recording != null) {
            ContentTitle = recording.name;
            SeriesID = recording.series_id;
            SeriesName = recording.name;
        }
    }

    /** A tile's content, named by the tile kind (such as "Recommendation Tile"). */
    public void update(ContentData content, String contentType) {
        updateContentData(content);
        ContentType = contentType;
    }

    /** A recording known only by its id. */
    public void update(String recordingId, boolean isLive, String contentType) {
        clearContent();
        ContentID = recordingId;
        IsLive = isLive ? "Yes" : "No";
        ContentType = contentType;
    }

    /** A program known by its ids, as a recording action reports it. */
    public void update(String contentType, boolean isLive, String title, String sharedRefId,
            String programId, String channelId) {
        clearContent();
        ContentType = contentType;
        IsLive = isLive ? "Yes" : "No";
        ContentTitle = title;
        SharedRefID = sharedRefId;
        ContentID = programId;
        ProgramID = programId;
        ChannelID = channelId;
    }

    /** Any content item; null clears the content fields. */
    public void updateContentData(ContentData content) {
        clearContent();
        if (content == null) {
            return;
        }
        ContentType = content.typeName != null ? content.typeName
                : (content.type != null ? content.type.name() : null);
        ContentID = content.id;
        ContentTitle = content.title != null ? content.title : content.name;
        ProgramID = content.programId;
        SharedRefID = content.sharedId;
        SeriesID = content.seriesId;
        SeriesName = content.seriesName;
        ChannelID = content.channelId;
        ChannelName = content.channelName;
    }

    /** The series a series-recording screen is about; only the series fields change. */
    public void updateSeriesData(ContentData series) {
        if (series == null) {
            return;
        }
        SeriesID = series.seriesId != null ? series.seriesId : series.id;
        SeriesName = series.seriesName != null ? series.seriesName : series.title;
    }

    /** The tile the user selected: its content, with the referrer fields kept. */
    public void fillTileSelectedContentInfo(ContentData content) {
        updateContentData(content);
    }
}
