/*
 * Callback receiving either a URL to play or a media error.
 */
package app.playback3;

import com.symerex.client.mediaengine.MediaException;

public interface PlayUrlCallback {
    void play(String url);

    void onError(MediaException e);
}
