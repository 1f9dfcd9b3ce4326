package com.symerex.client.connect.core.media.data;

/**
 * The client config's "seek_thumbnail_quality" entry: the quality that fills the {QUALITY}
 * placeholder of the seek-thumbnail URL templates, for live, VOD and recording playback.
 */
public class SeekThumbnailQualityConfiguration {

    public String live;
    public String vod;
    public String recording;

    public String getLive() {
        return live;
    }

    public String getVod() {
        return vod;
    }

    public String getRecording() {
        return recording;
    }
}
