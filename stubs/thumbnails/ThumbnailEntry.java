package thumbnails;

/**
 * Stand-in for the visual seek SDK (com.symerex.visualseek), which is not served.
 *
 * One seek thumbnail: the time it shows (seconds; epoch seconds for live and recordings, offset
 * for VOD) and the file name of its image under the model's base url.
 */
public class ThumbnailEntry {

    public final int time;
    public final String name;

    public ThumbnailEntry(int time, String name) {
        this.time = time;
        this.name = name;
    }
}
