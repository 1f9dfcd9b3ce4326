/*
 * Resolves a playable media URL through the app-wide media URL provider and hands it to the
 * listener.
 */
package player;

import android.content.Context;
import android.util.Size;

import app.playback3.PlaybackListener;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;
import media.config.MediaConfig;

public final class DefaultStreamResolver implements StreamResolver {

    @Override
    public final void resolve(MediaSessionType mediaSessionType, PlayerType playerType, MediaConfig mediaConfig, String streamId, Context context, PlaybackListener listener, Size playerSize) {
        String resolved;
        try {
            // A MediaException goes to onError and play is skipped; other exceptions are not
            // caught here and reach the caller.
            resolved = AppManager.INSTANCE.getMediaUrlProvider().getMediaUrl(context, mediaConfig, mediaSessionType, streamId, playerType, playerSize);
        } catch (MediaException e) {
            listener.onError(e);
            return;
        }
        listener.play(resolved);
    }
}
