package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * One playable media of a channel, program or on-demand item, as the REST API returns it: its
 * class, aspect ratio, id, artifact type and the provider it belongs to.
 */
public class MediaData {

    public String media_class;
    public String media_aspect_ratio;
    public String media_id;
    public String artifact_type;
    @SerializedName("provider_id")
    public String providerId;

    public MediaData() {
    }

    public MediaData(String mediaClass, String mediaAspectRatio, String mediaId, String artifactType) {
        this.media_class = mediaClass;
        this.media_aspect_ratio = mediaAspectRatio;
        this.media_id = mediaId;
        this.artifact_type = artifactType;
    }
}
