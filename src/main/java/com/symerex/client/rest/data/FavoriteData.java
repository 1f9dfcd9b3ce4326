package com.symerex.client.rest.data;

/**
 * A channel that a profile marked as favourite, as stored locally (FavoriteData_ and
 * FavoriteDataCursor describe the same fields). A profile has one row per favourite channel.
 */
public class FavoriteData {

    /** Local store id; 0 until the first put assigns one. */
    public long id;

    public String channelId;

    public String profileId;

    /** When the channel was marked, in milliseconds since the epoch. */
    public long createdTime;

    public FavoriteData() {
    }

    public FavoriteData(String channelId, String profileId, long createdTime) {
        this.channelId = channelId;
        this.profileId = profileId;
        this.createdTime = createdTime;
    }

    @Override
    public String toString() {
        return "FavoriteData{channelId=" + channelId + ", profileId=" + profileId + ", createdTime=" + createdTime + "}";
    }
}
