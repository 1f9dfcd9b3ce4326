package adtracking;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; the code names this class of the SDK under the package adtracking.
 *
 * The failure of one refresh of the ad metadata session: the HTTP code (-1 when no response came),
 * a message and the URL asked for.
 */
public class RefreshResult {
    public final int code;
    public final String message;
    public final String url;

    public RefreshResult(int code, String message, String url) {
        this.code = code;
        this.message = message;
        this.url = url;
    }
}
