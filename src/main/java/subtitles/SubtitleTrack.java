package subtitles;

/**
 * A subtitle track of the stream that a player reports on.
 */
public class SubtitleTrack {
}
