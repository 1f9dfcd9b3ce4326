package com.symerex.client.connect.core.media.config;

import com.google.gson.annotations.SerializedName;

/**
 * How streams of one aspect ratio are labelled, one entry of the client config's "media_quality"
 * map (keyed by aspect ratio).
 */
public class MediaQualityLabelConfig {

    /** The quality label reported to analytics, such as "HD" or "4K". */
    @SerializedName("bi_label")
    private String biLabel;

    public String getBiLabel() {
        return biLabel;
    }
}
