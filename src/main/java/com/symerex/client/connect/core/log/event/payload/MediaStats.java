/*
 * Tracks per-playback statistics as strings under Gson keys: startup time, consumed duration, end
 * reason, timestamps, bitrate, data received, positions, trick-play counts and a playback session
 * id. The constructor and resetMediaStatsInfo restore defaults, update copies figures from a
 * MediaError, and updateCount increments counters. The timestamp methods record the current server
 * time in whole seconds. The session id has its own reset, so resetMediaStatsInfo leaves it
 * untouched.
 */
package com.symerex.client.connect.core.log.event.payload;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;
import com.symerex.client.rest.data.DefaultConstants;
import com.symerex.client.util.ServerClock;

import java.util.Objects;

import garvetix.timing.MediaError;

public class MediaStats extends EventInfo {

    /**
     * DEFAULT_INT is "0"; updateCount compares against it to spot an untouched counter.
     */
    private static final String DEFAULT_INT = String.valueOf(0);
    private static final String DEFAULT_PLAYBACK_SESSION_ID = String.valueOf(DefaultConstants.DEFAULT_PLAYBACK_SESSION_ID);

    @SerializedName("media_startup_time")
    public String MediaStartupTimeSeconds;

    @SerializedName("media_consumption_duration")
    public String MediaConsumedDurationSeconds;

    @SerializedName("video_end_reason")
    public String VideoEndReason;

    @SerializedName("video_end_reason_details")
    public String VideoEndReasonDetail;

    @SerializedName("media_started_timestamp")
    public String MediaStartedTimestamp;

    @SerializedName("media_ended_timestamp")
    public String MediaLastTimestamp;

    @SerializedName("bit_rate")
    public String BitRate;

    @SerializedName("megabytes_received")
    public String MegaBytesReceived;

    @SerializedName("highest_variant")
    public String HighestVariant;

    @SerializedName("video_start_position")
    public String VideoStartPosition;

    @SerializedName("video_last_position")
    public String VideoLastPosition;

    @SerializedName("fast_forward_count")
    public String FastForwardCount;

    @SerializedName("rewind_count")
    public String RewindCount;

    @SerializedName("pause_count")
    public String PauseCount;

    @SerializedName("program_started_timestamp")
    public String PlayStartedTimestamp;

    @SerializedName("program_ended_timestamp")
    public String PlayEndedTimestamp;

    @SerializedName("playback_session_id")
    public String PlayBackSessionId;

    public enum EndReason {
        END_OF_MEDIA,
        USER,
        ERROR,
        SYSTEM_INTERRUPT,
        PLAYBACK_NOT_ENDED
    }

    /**
     * The reset does not touch PlayBackSessionId. It stays null until resetPlaybackSessionID or
     * updatePlaybackSessionID is called.
     */
    public MediaStats() {
        resetMediaStatsInfo();
    }

    /**
     * Integer division truncates to whole seconds, so 12345678 ms becomes "12345".
     */
    private String getCurrentServerTimeSeconds() {
        long timeStamp = ServerClock.getInstance().getCurrentTimeMillis();
        long currentTimeInSeconds = timeStamp / 1000L;
        return String.valueOf(currentTimeInSeconds);
    }

    public void clearCounts() {
        FastForwardCount = DEFAULT_INT;
        RewindCount = DEFAULT_INT;
        PauseCount = DEFAULT_INT;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaStats that = (MediaStats)obj;
        // equals compares all seventeen fields. hashCode leaves out PlayBackSessionId, but it
        // hashes a subset of what equals compares, so equal objects still hash alike.
        return !(!Objects.equals(MediaStartupTimeSeconds,
                that.MediaStartupTimeSeconds) || !Objects.equals(MediaConsumedDurationSeconds, that.MediaConsumedDurationSeconds) || !Objects.equals(
                VideoEndReason, that.VideoEndReason) || !Objects.equals(VideoEndReasonDetail, that.VideoEndReasonDetail) || !Objects.equals(
                MediaStartedTimestamp, that.MediaStartedTimestamp) || !Objects.equals(MediaLastTimestamp, that.MediaLastTimestamp) || !Objects.equals(
                BitRate, that.BitRate) || !Objects.equals(MegaBytesReceived, that.MegaBytesReceived) || !Objects.equals(HighestVariant,
                that.HighestVariant) || !Objects.equals(VideoStartPosition, that.VideoStartPosition) || !Objects.equals(
                VideoLastPosition, that.VideoLastPosition) || !Objects.equals(FastForwardCount, that.FastForwardCount) || !Objects.equals(
                RewindCount, that.RewindCount) || !Objects.equals(PauseCount, that.PauseCount) || !Objects.equals(PlayStartedTimestamp,
                that.PlayStartedTimestamp) || !Objects.equals(PlayEndedTimestamp, that.PlayEndedTimestamp) || !Objects.equals(PlayBackSessionId, that.PlayBackSessionId));
    }

    @Override
    public int hashCode() {
        return Objects.hash(MediaStartupTimeSeconds, MediaConsumedDurationSeconds, VideoEndReason, VideoEndReasonDetail, MediaStartedTimestamp,
                MediaLastTimestamp,
                BitRate, MegaBytesReceived, HighestVariant, VideoStartPosition, VideoLastPosition, FastForwardCount, RewindCount, PauseCount,
                PlayStartedTimestamp, PlayEndedTimestamp);
    }

    /**
     * Counters, bitrate, megabytes and consumed duration go back to "0". End reason, detail and
     * highest variant go back to "NA". Timestamps, positions and startup time become empty.
     */
    public void resetMediaStatsInfo() {
        clearCounts();
        MediaStartupTimeSeconds = "";
        VideoEndReason = "NA";
        VideoEndReasonDetail = "NA";
        MediaStartedTimestamp = "";
        MediaLastTimestamp = "";
        BitRate = "0";
        MegaBytesReceived = "0";
        HighestVariant = "NA";
        VideoStartPosition = "";
        VideoLastPosition = "";
        PlayStartedTimestamp ="";
        PlayEndedTimestamp = "";
        MediaConsumedDurationSeconds = "0";
    }

    public void resetPlaybackSessionID(){
        PlayBackSessionId = DEFAULT_PLAYBACK_SESSION_ID;
    }

    /**
     * Stores the enum constant's name, so EndReason.USER becomes "USER". Unlike the two-argument
     * overload, this one keeps the previous detail.
     */
    public void setEndReason(EndReason endReason) {
        VideoEndReason = endReason.toString();
    }

    @SuppressLint("DefaultLocale")
    public void setFormatedMediaConsumedDurationFromMilli(Long milliseconds) {
        MediaConsumedDurationSeconds = String.valueOf((milliseconds / 1000L));
    }

    public void update(MediaError mediaError) {
        // A null error leaves every stat unchanged instead of resetting it.
        if (mediaError == null) {
            return;
        }

        // Milliseconds become whole seconds by truncation, so a startup of 2750 ms gives "2".
        MediaStartupTimeSeconds = String.valueOf(mediaError.startupTimeMs / 1000L);
        MediaConsumedDurationSeconds = String.valueOf(mediaError.consumedDurationMs / 1000L);
        BitRate = String.valueOf(mediaError.bitRate);
        // Bytes received are scaled by 1048576 (2^20) to report megabytes.
        MegaBytesReceived = String.valueOf(Math.round(mediaError.bytesReceived / 1048576L));
        HighestVariant = mediaError.highestVariant;
    }

    public void updateCount(String countType) {
        // Matching ignores case, so "Forward" counts too; any other type changes nothing, and a
        // null countType throws. A counter at "0" becomes "1"; otherwise its text is parsed and
        // incremented, so "2" becomes "3".
        if (countType.equalsIgnoreCase("forward")) {
            FastForwardCount = !DEFAULT_INT.equals(FastForwardCount) ? String.valueOf(Integer.parseInt(
                    FastForwardCount) + 1) : "1";
        } else if (countType.equalsIgnoreCase("rewind")) {
            RewindCount = !DEFAULT_INT.equals(RewindCount) ? String.valueOf(Integer.parseInt(
                    RewindCount) + 1) : "1";
        } else if (countType.equalsIgnoreCase("pause")) {
            PauseCount = !DEFAULT_INT.equals(PauseCount) ? String.valueOf(Integer.parseInt(
                    PauseCount) + 1) : "1";
        }
    }

    public void updateMediaLastTimestamp() {
        MediaLastTimestamp = getCurrentServerTimeSeconds();
    }

    public void updateMediaStartedTimestamp() {
        MediaStartedTimestamp = getCurrentServerTimeSeconds();
    }

    public void updatePlayEndedTimestamp() {
        PlayEndedTimestamp = getCurrentServerTimeSeconds();
    }

    public void updatePlayStartedTimestamp() {
        PlayStartedTimestamp = getCurrentServerTimeSeconds();
    }

    public void updatePlaybackSessionID(int playbackSessionID){
        // Replaces the default set by resetPlaybackSessionID with the given number as text, for
        // example "42".
        PlayBackSessionId = Integer.toString(playbackSessionID);
    }

    /**
     * Sets both the end reason and the detail. A null detail is stored as null rather than "NA".
     */
    public void setEndReason(EndReason endReason, String detail) {
        VideoEndReason = endReason.toString();
        VideoEndReasonDetail = detail;
    }
}
