package com.symerex.client.connect.core.datasources;

import com.symerex.client.rest.data.Content;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.liteEpg.LiteProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;

import java.util.ArrayList;
import java.util.List;

/** Builds the {@link ContentData} that the screens show from channels, programs and recordings. */
public final class ContentDataMapper {

    private ContentDataMapper() {
    }

    /** The item type for the backend's type name (such as "series"), or null for an unknown name. */
    public static ContentData.Type toType(String typeName) {
        if (typeName == null) {
            return null;
        }
        switch (typeName.toLowerCase()) {
            case "channel":
                return ContentData.Type.CHANNEL;
            case "program":
                return ContentData.Type.PROGRAM;
            case "vod":
                return ContentData.Type.VOD;
            case "series":
                return ContentData.Type.SERIES;
            case "recording":
                return ContentData.Type.INDIVIDUAL_RECORDING;
            case "series_recording":
                return ContentData.Type.SERIES_RECORDING;
            case "shared_ref":
                return ContentData.Type.SHARED_REF;
            case "network":
                return ContentData.Type.NETWORK;
            case "offer":
                return ContentData.Type.OFFER;
            default:
                return null;
        }
    }

    /** A channel item. */
    public static ContentData fromChannel(Channel channel) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.CHANNEL;
        content.typeName = "channel";
        content.id = channel.id;
        content.channelId = channel.id;
        content.contentId = channel.contentId;
        content.refId = channel.refId;
        content.title = channel.name;
        content.name = channel.name;
        content.channelName = channel.name;
        content.channel = channel;
        // Typed as the TV programs it carries (not a movie): the live player reads it as playing starts.
        content.contentType = ContentData.ContentType.EPISODE;
        return content;
    }

    /** A network item, such as a broadcaster a PCD screen lists. */
    public static ContentData fromNetwork(NetworkData network) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.NETWORK;
        content.typeName = "network";
        content.id = network.id;
        content.refId = network.id;
        // Opened (its module path, "/network?id=<id>") as the network's featured page.
        content.refType = "network";
        content.title = network.name;
        content.name = network.name;
        content.network = network.name;
        return content;
    }

    public static ContentData mapChannel(Channel channel) {
        return fromChannel(channel);
    }

    public static ContentData toContentData(Channel channel) {
        return fromChannel(channel);
    }

    /** A program of the guide, with its recording when the program has one. */
    public static ContentData fromProgram(ProgramData program) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.PROGRAM;
        content.typeName = "program";
        content.id = program.id;
        content.programId = program.id;
        content.refId = program.id;
        content.refType = "program";
        content.channelId = program.channel_id;
        content.title = program.name;
        content.name = program.name;
        content.description = program.description;
        content.seriesId = program.series_id;
        content.seriesName = program.series_name;
        // A program with no shared ref has "" (content refs, MovieItem's, take no null).
        content.sharedId = program.shared_ref_id == null ? "" : program.shared_ref_id;
        content.metadataRootId = program.metadata_root_id;
        content.startTime = program.start_time;
        content.endTime = program.end_time;
        content.duration = program.duration;
        content.contentType = contentTypeOf(program.series_id, program.category);
        content.program = program;
        content.programData = program;
        content.recording = program.recording;
        content.rating = program.child_protection_rating;
        return content;
    }

    /**
     * A program as the lite guide knows it: its ids, channel, times and rating, without the full
     * program data.
     */
    public static ContentData fromProgram(LiteProgramData program) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.PROGRAM;
        content.typeName = "program";
        content.id = program.id;
        content.programId = program.id;
        content.channelId = program.channelId;
        content.startTime = program.startTime;
        content.endTime = program.endTime;
        content.duration = program.endTime - program.startTime;
        content.rating = program.rating;
        return content;
    }

    /** A series of the on-demand catalogue, with its series data kept. */
    public static ContentData fromSeries(SeriesData series) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.SERIES;
        content.typeName = "series";
        content.id = series.id;
        content.seriesId = series.id;
        // Opened (its module path, "/series?id=<id>") as the series' details screen.
        content.refId = series.id;
        content.refType = "series";
        content.title = series.name;
        content.name = series.name;
        content.seriesName = series.name;
        content.network = series.network;
        content.providerNetworks = series.provider_networks;
        content.organisation = series.organisation;
        content.genreList = series.genre_list;
        content.images = series.images;
        content.startOfAvailability = series.start_of_availability;
        content.metadataRootId = series.metadata_root_id;
        content.seriesData = series;
        return content;
    }

    /** An on-demand title, with its data kept. */
    public static ContentData fromVod(VideoOnDemandData vod) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.VOD;
        content.typeName = "vod";
        content.id = vod.id;
        content.assetId = vod.id;
        // Looked up again (ContentLoader.resolveContent) and opened (its module path) by this ref.
        content.refId = vod.id;
        content.refType = "vod";
        // A title has no shared ref: "" (content refs, an episode tile's CatchupItem, take no null).
        content.sharedId = "";
        content.title = vod.name;
        content.name = vod.name;
        content.description = vod.description;
        content.duration = vod.duration;
        content.genreList = vod.genre_list;
        content.contentType = contentTypeOf(null, vod.category);
        content.vod = vod;
        return content;
    }

    /**
     * A shared reference: one title offered through several assets. Its children are its member
     * assets, each a program or an on-demand title (members with neither are left out); its title
     * and description are its first member's.
     */
    public static ContentData fromSharedRef(SharedRef ref) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.SHARED_REF;
        content.typeName = "shared_ref";
        content.id = ref.id;
        content.sharedId = ref.id;
        // Looked up again (ContentLoader.resolveContent) by this ref.
        content.refId = ref.id;
        content.refType = "shared_ref";
        List<ContentData> children = new ArrayList<>();
        if (ref.assets != null) {
            for (SharedRefMemberAsset member : ref.assets) {
                if (member.asset == null) {
                    continue;
                }
                if (member.asset.program != null) {
                    children.add(fromProgram(member.asset.program));
                } else if (member.asset.vod != null) {
                    children.add(fromVod(member.asset.vod));
                }
            }
        }
        content.children = children;
        if (!children.isEmpty()) {
            content.title = children.get(0).title;
            content.name = children.get(0).name;
            content.description = children.get(0).description;
        }
        return content;
    }

    public static ContentData fromProgramData(ProgramData program) {
        return fromProgram(program);
    }

    public static ContentData toContentData(ProgramData program) {
        return fromProgram(program);
    }

    /**
     * A recording item. The program, when given, is kept with it and fills what the recording
     * lacks (title and description). The last argument is accepted for the callers that pass it
     * and changes nothing.
     */
    public static ContentData fromRecording(Recording recording, ProgramData program, boolean unused) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.INDIVIDUAL_RECORDING;
        content.typeName = "recording";
        content.id = recording.id;
        content.recordingId = recording.id;
        content.programId = recording.program_id;
        content.channelId = recording.channel_id;
        content.title = recording.name;
        content.name = recording.name;
        content.description = recording.description;
        content.seriesId = recording.series_id;
        content.seriesName = recording.series_name;
        // The recorded program is the asset a recording refers to; no shared ref is "".
        content.refId = recording.program_id;
        content.refType = "program";
        content.sharedId = recording.shared_ref_id == null ? "" : recording.shared_ref_id;
        content.startTime = recording.start_time;
        content.endTime = recording.end_time;
        content.duration = recording.end_time - recording.start_time;
        content.contentType = contentTypeOf(recording.series_id, recording.category);
        content.recording = recording;
        content.program = program;
        content.programData = program;
        content.rating = recording.child_protection_rating;
        if (program != null) {
            if (content.title == null || content.title.isEmpty()) {
                content.title = program.name;
                content.name = program.name;
            }
            if (content.description == null || content.description.isEmpty()) {
                content.description = program.description;
            }
        }
        return content;
    }

    public static ContentData mapRecording(Recording recording, ProgramData program, boolean unused) {
        return fromRecording(recording, program, unused);
    }

    /** A recording item without its program. */
    public static ContentData fromRecording(Recording recording) {
        return fromRecording(recording, null, false);
    }

    /** A series recording (the rule that records a series) as an item. */
    public static ContentData fromSeriesRecording(SeriesRecording seriesRecording) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.SERIES_RECORDING;
        content.typeName = "series_recording";
        content.id = seriesRecording.id;
        content.recordingId = seriesRecording.id;
        content.seriesId = seriesRecording.series_id;
        // A series recording refers to its series, which has no shared ref.
        content.refId = seriesRecording.series_id;
        content.refType = "series";
        content.sharedId = "";
        content.channelId = seriesRecording.channel_id;
        content.title = seriesRecording.name;
        content.name = seriesRecording.name;
        content.seriesName = seriesRecording.name;
        content.seriesRecording = seriesRecording;
        return content;
    }

    /**
     * A PCD carousel item: the program, on-demand title, series, network or shared reference it
     * carries; a shared reference only when withSharedRef is set. Null for an item with none of
     * these (an ad slot).
     */
    public static ContentData fromContent(Content content, boolean withSharedRef) {
        if (content.getProgram() != null) {
            return fromProgram(content.getProgram());
        }
        if (content.getVod() != null) {
            return fromVod(content.getVod());
        }
        if (content.getSeries() != null) {
            return fromSeries(content.getSeries());
        }
        if (content.getNetwork() != null) {
            return fromNetwork(content.getNetwork());
        }
        if (withSharedRef && content.getShared_ref() != null) {
            return fromSharedRef(content.getShared_ref());
        }
        if (content.getNavigation() != null) {
            return fromNavigation(content.getNavigation());
        }
        return null;
    }

    /** A button tile: titled with the page it opens, whose query, item template and ref types it keeps (ContentData.navigation). */
    public static ContentData fromNavigation(Content.Navigation page) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.ACTION_BUTTON;
        content.typeName = "action_button";
        content.title = page.getTitle();
        content.name = page.getTitle();
        NavigationParams navigation = new NavigationParams();
        navigation.title = page.getTitle();
        navigation.sourceQuery = page.getSource_query();
        navigation.itemTemplate = page.getItem_template();
        navigation.searchRefTypes = page.getSearch_ref_types();
        content.navigation = navigation;
        return content;
    }

    /** An aggregator tile: the item it refers to, with the tile kept (ContentData.tile). */
    public static ContentData fromTile(Tile tile) {
        ContentData content = new ContentData();
        content.type = toType(tile.ref_type);
        content.typeName = tile.ref_type;
        content.id = tile.ref_id;
        content.refId = tile.ref_id;
        content.title = tile.name;
        content.name = tile.name;
        content.tile = tile;
        return content;
    }

    /** The header of a row of tiles: an item with the row's title, and its subtitle as description. */
    public static ContentData header(String title, String subtitle) {
        ContentData content = new ContentData();
        content.typeName = "header";
        content.title = title;
        content.name = title;
        content.description = subtitle;
        return content;
    }

    /** A plain tile with a title, told apart by its id (such as "See More"). */
    public static ContentData createItem(String title, String id) {
        ContentData content = new ContentData();
        content.id = id;
        content.title = title;
        content.name = title;
        return content;
    }

    /** An action-button tile with a title, told apart by its id (such as "See More"). */
    public static ContentData createActionItem(String title, String id) {
        ContentData content = createItem(title, id);
        content.type = ContentData.Type.ACTION_BUTTON;
        content.action = new ActionItem(id, title);
        return content;
    }

    /** An episode when it belongs to a series, a movie when its category says so, else unknown. */
    private static ContentData.ContentType contentTypeOf(String seriesId, java.util.List<String> category) {
        if (seriesId != null && !seriesId.isEmpty()) {
            return ContentData.ContentType.EPISODE;
        }
        if (category != null && category.contains("movies")) {
            return ContentData.ContentType.MOVIE;
        }
        return null;
    }
}
