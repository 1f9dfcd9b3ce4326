package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the numbers and times by which items are sorted. Long.MIN_VALUE stands for a missing
 * time; a missing season or episode number is null.
 */
public final class ContentDataHelper {

    private ContentDataHelper() {
    }

    private static ProgramData programOf(ContentData content) {
        return content.program != null ? content.program : content.programData;
    }

    /** The season number of the item's program, or null. */
    public static String getSeasonNumber(ContentData content) {
        ProgramData program = programOf(content);
        return program != null ? program.season_number : null;
    }

    public static String seasonNumber(ContentData content) {
        return getSeasonNumber(content);
    }

    /** The episode number of the item's program, or null. */
    public static String getEpisodeNumber(ContentData content) {
        ProgramData program = programOf(content);
        return program != null ? program.episode_number : null;
    }

    public static String episodeNumber(ContentData content) {
        return getEpisodeNumber(content);
    }

    /**
     * The item can start playback now: it is not restricted and is a channel, a program airing
     * now, a VOD asset or a recording. Null is not playable.
     */
    public static boolean isPlayable(ContentData content) {
        return content != null && !content.isRestricted()
                && (content.isLive() || content.isVod() || content.isRecordingItem());
    }

    /**
     * Merges a series' extra items (its badge labels) into the episode's labels: each one the
     * episode does not list yet is added after its own. A null episode is left alone.
     */
    public static void merge(ContentData episode, ArrayList extras) {
        if (episode == null) {
            return;
        }
        if (episode.labels == null) {
            episode.labels = new ArrayList<>();
        }
        for (Object extra : extras) {
            if (extra instanceof String && !episode.labels.contains(extra)) {
                episode.labels.add((String) extra);
            }
        }
    }

    /** The start time in epoch seconds, or Long.MIN_VALUE when the item has none. */
    public static long getStartTime(ContentData content) {
        return content.startTime > 0 ? content.startTime : Long.MIN_VALUE;
    }

    /** The start time in milliseconds, or Long.MIN_VALUE when the item has none. */
    public static long startTimeMs(ContentData content) {
        long start = getStartTime(content);
        return start == Long.MIN_VALUE ? start : start * 1000L;
    }

    /**
     * The time a recording item sorts by: when its recording started, in epoch seconds, or
     * Long.MIN_VALUE when there is none.
     */
    public static long getSortTime(ContentData content) {
        if (content.recording != null && content.recording.recording_start_time > 0) {
            return content.recording.recording_start_time;
        }
        return Long.MIN_VALUE;
    }

    /** The comma-separated terms a search matched the item by, which its texts highlight; null when none. */
    public static String getMatchText(ContentData content) {
        return content.matchText;
    }

    public static Channel getChannel(ContentData content) {
        return content.channel;
    }

    public static ContentData fromChannel(Channel channel) {
        return ContentDataMapper.fromChannel(channel);
    }

    /**
     * The member of a shared reference that plays on the given channel, else the first member on
     * one of the given channels; null when the content is null or has no such member.
     */
    public static ContentData updateForChannels(ContentData content, String channelId, List<String> channelIds) {
        if (content == null || content.children == null) {
            return null;
        }
        for (ContentData child : content.children) {
            if (channelId != null && channelId.equals(child.getChannelId())) {
                return child;
            }
        }
        if (channelIds != null) {
            for (ContentData child : content.children) {
                if (channelIds.contains(child.getChannelId())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Whether the recents list keeps a watch position for the item: on-demand items, recordings
     * and programs that have ended (watched as catch-up).
     */
    public static boolean isResumeSupported(ContentData content) {
        if (content.isVod() || content.isRecording()) {
            return true;
        }
        return content.type == ContentData.Type.PROGRAM && !content.isAiring() && !content.isUpcoming();
    }

    /** The metadata value under key, or null when there is no metadata or no such key. */
    public static String getValue(String key, Map<String, String> metadata) {
        return metadata != null ? metadata.get(key) : null;
    }

    /**
     * Whether a progress bar fits the item: one whose watch position is kept, or one airing now
     * (the share of the program that has passed).
     */
    public static boolean canShowProgress(ContentData content) {
        return isResumeSupported(content) || content.isLive();
    }

    /**
     * Whether the region is one of the user's local regions (the regions the user's lineup and
     * searches are limited to), other than the national one.
     */
    public static boolean isLocalRegion(String region) {
        return region != null && !"national".equals(region)
                && com.symerex.client.connect.core.util.PreferenceUtils.getRegions().contains(region);
    }

    /**
     * The networks a related-content request of the item filters by, comma-separated: its provider
     * networks, or its own network when it has none; "" when it has neither. The configuration is
     * the one the request is built under.
     */
    public static String getNetworkIds(ContentData content, ClientConfig config) {
        if (content == null) {
            return "";
        }
        if (content.providerNetworks != null && !content.providerNetworks.isEmpty()) {
            return String.join(",", content.providerNetworks);
        }
        return content.network != null ? content.network : "";
    }
}
