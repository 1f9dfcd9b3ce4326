/*
 * Turns a stream into something playable; implementations report through the PlaybackListener
 * instead of a return value, as DefaultStreamResolver does with play and onError.
 */
package player;

import android.content.Context;
import android.util.Size;

import app.playback3.PlaybackListener;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.PlayerType;
import media.config.MediaConfig;

public interface StreamResolver {
    void resolve(MediaSessionType mediaSessionType, PlayerType playerType, MediaConfig mediaConfig, String streamId, Context context, PlaybackListener listener, Size playerSize);
}
