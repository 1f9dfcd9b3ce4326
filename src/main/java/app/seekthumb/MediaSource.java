package app.seekthumb;

import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.TimeUtils;

/**
 * What one playback session plays: the media type, the content (channel, on-demand title or
 * recording), the program on air or being caught up, and the recording found for it. The loaders
 * fill it step by step, and MediaSession keeps the current one.
 */
public class MediaSource {

    public MediaConstants.MEDIA_TYPE mediaType;

    /** The id of the request that this session was loaded for. */
    public String requestId;

    /** The channel, on-demand title or recording being played. */
    public ContentData content;

    /** The program that is on air, or the program that a catch-up plays. */
    public ContentData programContent;

    /** The content handed to the player when it differs from the content that was asked for. */
    public ContentData playbackContent;

    /** The recording found for a catch-up or start-over program, when there is one. */
    public ContentData recordingContent;

    /** The content resolved for this session from its ids. */
    public ContentData resolvedContent;

    /** Set when the session plays a program through its recording (catch-up or start-over). */
    public boolean fromRecording;

    /** The start-over or catch-up options the session's program offers; null when it offers none. */
    public StartOverPlaybackOptionModel selectedOption;

    /** A catch-up session plays a past program through its recording. */
    public boolean isCatchup() {
        return fromRecording;
    }

    /** The program's content, or null when the session has no program. */
    public ContentData getProgramInfo() {
        return programContent;
    }

    /** The program of the session: the one on air or caught up, else the content's own. */
    public ProgramData getProgram() {
        if (programContent != null && programContent.program != null) {
            return programContent.program;
        }
        return content != null ? content.program : null;
    }

    public ProgramData getProgramData() {
        return getProgram();
    }

    public String getProgramId() {
        ProgramData program = getProgram();
        return program != null ? program.id : null;
    }

    /** The recording played: the one found for the program, else the content's own. */
    public Recording getRecording() {
        if (recordingContent != null && recordingContent.recording != null) {
            return recordingContent.recording;
        }
        return content != null ? content.recording : null;
    }

    /** True while the session's program is on air. Program times are in epoch seconds. */
    public boolean isOngoing() {
        ProgramData program = getProgram();
        if (program == null) {
            return false;
        }
        long now = TimeUtils.currentTime();
        return program.start_time <= now && now < program.end_time;
    }

    /**
     * Whether playback of this recording may switch to the live channel: its program is still on
     * air.
     */
    public boolean getCanSwitchToLive() {
        return getRecording() != null && isOngoing();
    }

    public boolean hasCatchup() {
        ProgramData program = getProgram();
        return program != null && program.is_catchup_enabled;
    }

    /** Whether the session's content can still be played: it has content and that content is available. */
    public boolean isAvailable() {
        return content != null && content.isAvailable();
    }

    /** What is known of the stream a session plays: its length. */
    public static final class StreamInfo {
        /** The length of the content played, in seconds. */
        public final long duration;

        public StreamInfo(long duration) {
            this.duration = duration;
        }
    }

    /**
     * The stream of this session as its content describes it (the program's, title's or
     * recording's length); null when the session has no content yet.
     */
    public StreamInfo getStreamInfo() {
        ContentData played = playbackContent != null ? playbackContent : content;
        return played != null ? new StreamInfo(played.duration) : null;
    }

    /** A channel plays live when it carries media to stream. */
    public static boolean isLiveChannel(Channel channel) {
        return channel != null && channel.mediaList != null && !channel.mediaList.isEmpty();
    }

    /** A channel supports seeking in its live stream when it keeps a time-shift buffer. */
    public static boolean supportsLiveSeek(Channel channel) {
        return channel != null && channel.timeshiftEnabled;
    }
}
