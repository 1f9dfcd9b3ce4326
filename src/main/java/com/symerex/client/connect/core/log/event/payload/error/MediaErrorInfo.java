/*
 * Holds the media-error fields of a logged event, which Gson writes under the snake_case names in
 * the annotations. update fills the fields from the preferred audio track, the media config and
 * the error. equals and hashCode both use all four fields, so two infos with the same values match
 * in hashed collections.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;
import com.symerex.client.connect.core.util.PreferencesManager;

import audio.AudioSettings;

import garvetix.timing.MediaError;

import media.config.MediaConfig;

import java.util.Objects;

public class MediaErrorInfo extends EventInfo {

    @SerializedName("zoneid")
    private String ZoneId;
    @SerializedName("is_dai_channel")
    private boolean IsDaiChannel;
    @SerializedName("user_opted_for_dolby")
    private boolean HasUserOptedDolby;
    @SerializedName("is_dolby_enabled")
    private boolean IsDolbyEnabled;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        MediaErrorInfo mediaErrorInfo = (MediaErrorInfo) o;
        return Boolean.valueOf(IsDaiChannel).equals(mediaErrorInfo.IsDaiChannel) &&
            Boolean.valueOf(HasUserOptedDolby).equals(mediaErrorInfo.HasUserOptedDolby) &&
            Objects.equals(ZoneId, mediaErrorInfo.ZoneId) &&
            Boolean.valueOf(IsDolbyEnabled).equals(mediaErrorInfo.IsDolbyEnabled);
    }

    @Override
    public int hashCode() {
        // A false flag is hashed as an empty string and a true one as Boolean.TRUE; equal objects
        // still give equal inputs, so hashCode stays consistent with equals.
        return Objects.hash((IsDaiChannel) ? IsDaiChannel : "",
                            (HasUserOptedDolby) ? HasUserOptedDolby : "",
                            ZoneId, (IsDolbyEnabled) ? IsDolbyEnabled : "");
    }

    /**
     * Each source writes only its own fields, and only when it is present: with a null mediaConfig
     * the zone id and DAI flag keep their previous values.
     */
    public void update(MediaConfig mediaConfig, MediaError mediaError) {
        AudioSettings audioSettings = PreferencesManager.getInstance().getPreferredAudioTrack();
        if(audioSettings != null)
            this.HasUserOptedDolby = audioSettings.getType().isSurroundSound();

        if (mediaConfig != null) {
            this.ZoneId = mediaConfig.getZoneId();
            this.IsDaiChannel = mediaConfig.isDaiChannel();
        }

        if (mediaError != null)
            this.IsDolbyEnabled = mediaError.dolbyEnabled;
    }
}
