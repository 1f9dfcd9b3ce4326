/*
 * Holds media details for log events; Gson serializes them under the annotated snake_case keys.
 * update fills most fields from a MediaConfig, the MediaError's url, the app session id, the
 * global caption flag and the stored audio preference. updateIsDolbyEnabled sets the Dolby flag
 * separately. getAudioAndCCInfo packs the audio tracks and caption language into JSON text.
 */
package com.symerex.client.connect.core.log.event.payload;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.lifecycle.AppLifecycle2;
import com.symerex.client.connect.core.log.EventInfo;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.media.config.MediaQualityLabelConfig;
import com.symerex.client.connect.core.util.PreferencesManager;

import audio.AudioSettings;

import app.media2.CaptionState;

import media.config.MediaConfig;

import garvetix.timing.MediaError;

import java.util.Objects;

import org.json.JSONObject;

public class MediaInfo extends EventInfo {

    @SerializedName("cc_enabled")
    public String CCEnabled;

    @SerializedName("cc_language")
    public String CCLanguage;

    @SerializedName("sku_id")
    public String SKUID;

    @SerializedName("media_quality")
    public String MediaQuality;

    @SerializedName("aspect_ratio")
    public String MediaAspectRatio;

    @SerializedName("media_quality_url")
    public String MediaQualityURL;

    @SerializedName("sid")
    public String SessionId;

    @SerializedName("media_class")
    public String MediaClass;

    @SerializedName("artifact_type")
    public String ArtifactType;
    @SerializedName("audio_track")
    public String audioTrackSelected;
    @SerializedName("audio_tracks")
    public String availableAudioTracks;

    /**
     * These four private fields are written only by update and updateIsDolbyEnabled. Gson still
     * serializes them, because it reads private fields.
     */
    @SerializedName("is_dai_channel")
    private boolean IsDaiChannel;

    @SerializedName("is_dolby_enabled")
    private boolean IsDolbyEnabled;

    @SerializedName("user_opted_for_dolby")
    private boolean HasUserOptedDolby;

    @SerializedName("zoneid")
    private String ZoneId;

    @SerializedName("period_id")
    public String periodId;

    /**
     * Text fields start as "NA", except CCEnabled, the two audio-track fields and periodId, which
     * start empty. The booleans start false and ZoneId starts null until update runs.
     */
    public MediaInfo() {
        CCEnabled = "";
        CCLanguage = "NA";
        SKUID = "NA";
        MediaQuality = "NA";
        MediaAspectRatio = "NA";
        MediaQualityURL = "NA";
        SessionId = "NA";
        MediaClass = "NA";
        ArtifactType = "NA";
        audioTrackSelected = "";
        availableAudioTracks = "";
        periodId = "";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaInfo mediaInfo = (MediaInfo)obj;
        // Two instances are equal when all fifteen compared fields match; periodId is not among
        // them. hashCode hashes the same fifteen fields, so the two stay consistent.
        return !(!Objects.equals(CCEnabled, mediaInfo.CCEnabled) ||
                !Objects.equals(CCLanguage, mediaInfo.CCLanguage) ||
                !Objects.equals(SKUID, mediaInfo.SKUID) ||
                !Objects.equals(MediaQuality, mediaInfo.MediaQuality) ||
                !Objects.equals(MediaAspectRatio, mediaInfo.MediaAspectRatio) ||
                !Objects.equals(MediaQualityURL, mediaInfo.MediaQualityURL) ||
                !Objects.equals(SessionId, mediaInfo.SessionId) ||
                !Objects.equals(MediaClass, mediaInfo.MediaClass) ||
                !Objects.equals(ArtifactType, mediaInfo.ArtifactType) ||
                IsDaiChannel != mediaInfo.IsDaiChannel ||
                IsDolbyEnabled != mediaInfo.IsDolbyEnabled ||
                HasUserOptedDolby != mediaInfo.HasUserOptedDolby ||
                !Objects.equals(ZoneId, mediaInfo.ZoneId) ||
                !Objects.equals(audioTrackSelected, mediaInfo.audioTrackSelected) ||
                !Objects.equals(availableAudioTracks, mediaInfo.availableAudioTracks));
    }

    @Override
    public int hashCode() {
        return Objects.hash(CCEnabled, CCLanguage, SKUID, MediaQuality, MediaAspectRatio,
                MediaQualityURL, SessionId, MediaClass, ArtifactType, IsDaiChannel, IsDolbyEnabled, HasUserOptedDolby, ZoneId, audioTrackSelected, availableAudioTracks);
    }

    public String getAudioAndCCInfo() {
        // putOpt with a null value adds nothing, so a null field just drops its key. With the
        // constructor defaults the result is
        // {"audio_track":"","cc_language":"NA","audio_tracks":""}. If a put throws, the error is
        // logged and the keys added so far are still returned.
        JSONObject audioCCInfo = null;
        try {
            audioCCInfo = new JSONObject();
            audioCCInfo.putOpt("audio_track", this.audioTrackSelected);
            audioCCInfo.putOpt("cc_language", this.CCLanguage);
            audioCCInfo.putOpt("audio_tracks", this.availableAudioTracks);
        } catch (Exception e) {
            Logger2.getInstance().logError("MediaInfo", "Exception creating AudioAndCCInfo" + e);
        }
        return audioCCInfo != null ? audioCCInfo.toString() : null;
    }

    public void updateIsDolbyEnabled(boolean isDolbyEnabled) {
        this.IsDolbyEnabled = isDolbyEnabled;
    }

    public void update(MediaConfig mediaConfig, MediaError mediaError) {
        // Caption state comes from the static CaptionState flag, not from mediaConfig, so it
        // reflects the global setting at the moment update runs.
        boolean isCaptionEnabled = CaptionState.captionsEnabled;
        this.CCEnabled = isCaptionEnabled ? "yes" : "no";
        this.SKUID = mediaConfig.getSkuId();

        // The quality label is looked up by aspect ratio. When that lookup returns null, the label
        // falls back to "HD".
        MediaQualityLabelConfig mediaQualityLabelConfig = MediaPlaybackUtil.getQualityLabelConfig(mediaConfig.getAspectRatio());
        if (mediaQualityLabelConfig != null) {
            this.MediaQuality = mediaQualityLabelConfig.getBiLabel();
        } else {
            this.MediaQuality = "HD";
        }
        this.MediaAspectRatio = mediaConfig.getAspectRatio();

        // mediaError and mediaConfig are dereferenced without checks, so either one being null
        // throws NullPointerException.
        this.MediaQualityURL = mediaError.url;
        this.SessionId = AppLifecycle2.getInstance().getSessionId();
        this.MediaClass = mediaConfig.getMediaClass();
        this.ArtifactType = mediaConfig.getArtifactType();
        this.IsDaiChannel = mediaConfig.isDaiChannel();

        AudioSettings audioTrackPreference = PreferencesManager.getInstance().getPreferredAudioTrack();
        // HasUserOptedDolby is only ever set to true here. A missing or non-surround preference
        // leaves the earlier value, so once the flag is true it stays true for this object.
        if (audioTrackPreference != null) {
            if (audioTrackPreference.getType().isSurroundSound()) {
                this.HasUserOptedDolby = audioTrackPreference.getType().isSurroundSound();
            }
        }

        this.ZoneId = mediaConfig.getZoneId();
    }
}
