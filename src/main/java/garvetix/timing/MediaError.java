package garvetix.timing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Metrics of one playback session: the last error, the buffer and bitrate figures, and the
 * durations spent playing, paused, seeking and buffering. Players fill it in and the media stats
 * read it.
 */
public class MediaError {

    /** -1 while no error has been recorded. */
    public long errorCode = -1L;
    public String errorMessage;
    public String url;
    public long startTime;
    public long endTime;
    public boolean fatal;
    public List<Object> errors = new CopyOnWriteArrayList<>();
    public List<Object> warnings = new CopyOnWriteArrayList<>();
    public Map<Object, Object> attributes = new HashMap<>();
    public Map<Object, Object> details = new HashMap<>();
    public long totalBytes;
    public long count;
    public long lastPosition = -1L;

    public Object streamInfo;
    /** Reports seen per track id. */
    public Map<Object, Integer> trackCounts = new HashMap<>();
    /** The first bitrate reported for each track id. */
    public Map<Object, Long> trackBitrates = new HashMap<>();
    public long lastTrackTimestamp;
    public long peakBitrate;
    public Object peakBitrateTrack;

    public long startupTime;
    public long startupTimeMs;
    public long consumedDurationMs;
    public long playDuration;
    public long bitRate;
    public long bytesReceived;
    public String highestVariant;
    /** Whether the stream played with Dolby (surround) audio. */
    public boolean dolbyEnabled;

    public List<Long> bufferingDurations = new ArrayList<>();
    public List<Long> pauseDurations = new ArrayList<>();
    public List<Long> seekDurations = new ArrayList<>();

    /** Total of the recorded buffering durations, in milliseconds. */
    public long getBufferingMillis() {
        long total = 0L;
        for (Long duration : bufferingDurations) {
            total += duration;
        }
        return total;
    }
}
