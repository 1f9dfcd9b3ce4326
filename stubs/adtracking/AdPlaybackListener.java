package adtracking;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; the code names this interface of the SDK under the package adtracking.
 *
 * Told of the player's mute, unmute, pause and resume while ads are tracked.
 */
public interface AdPlaybackListener {
    void onMute();

    void onUnmute();

    void onPause();

    void onResume();
}
