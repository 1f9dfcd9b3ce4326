package adtracking;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; the code names this class of the SDK under the package adtracking.
 *
 * One ad of an ad break: its id, its place in the break, its start (stream time, ms), its duration
 * (ms) and the beacon URLs it fires.
 */
public class AdInfo {
    public String adId = "";
    public int adIndex;
    public long startTime;
    public long duration;
    public List<String> beaconUrls = new ArrayList<>();
}
