package app.playback3;

import com.symerex.client.mediaengine.MediaException;

/**
 * Receives the outcome of resolving a stream: the URL to play, or the error that stopped it.
 */
public interface PlaybackListener {

    void play(String url);

    void onError(MediaException e);
}
