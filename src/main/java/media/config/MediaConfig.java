package media.config;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import playback.PlaybackSettings;

/**
 * What a player is asked to play once a playback request is authorized: the media and its
 * stream, the SKU and zone it is played under, where to start, and the request's playback
 * configuration. Players, the stream session and the playback logs read it.
 */
public class MediaConfig {

    protected MediaConstants.MEDIA_TYPE mediaType;
    protected PlayerType playerType;

    protected String contentId;
    protected String assetId;
    protected String url;
    protected String streamType;
    protected String mimeType;
    protected String mediaClass;
    protected String aspectRatio;
    protected String artifactType;

    protected String skuId;
    protected String zoneId;
    protected boolean daiChannel;

    /** Where playback starts. */
    protected long startPosition;
    protected long duration;

    protected PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();

    public MediaConstants.MEDIA_TYPE getMediaType() {
        return mediaType;
    }

    /** The kind of media played, as the playback stats record it: {@link #getMediaType()} under the name the player reads it by. */
    public MediaConstants.MEDIA_TYPE getState() {
        return getMediaType();
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMediaClass() {
        return mediaClass;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getZoneId() {
        return zoneId;
    }

    /** True for a channel whose stream carries dynamically inserted ads. */
    public boolean isDaiChannel() {
        return daiChannel;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getDuration() {
        return duration;
    }

    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    /**
     * The media engine's playback policy for the player of this media: the client config's
     * "media_policy", read afresh for each player, so a player's own changes (such as an AVC-only
     * mime preference) stay with it.
     */
    public PlaybackSettings getExtraProperties() {
        return MediaPolicyParser.INSTANCE.parseMediaPolicy();
    }
}
