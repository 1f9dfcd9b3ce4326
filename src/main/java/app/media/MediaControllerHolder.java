package app.media;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Holds the controller of a media session that connects later: when a {@link Connection} with the
 * session's token arrives (TaskRunnable kind 12), {@link #factory} makes the controller for it;
 * a connection without a token leaves no controller.
 */
public class MediaControllerHolder {

    /** Makes a controller for a session token. */
    public interface ControllerFactory {
        MediaControllerCompat create(MediaSessionCompat.Token token, boolean active);
    }

    /** A session that became available, by its token (null once the session is gone). */
    public static final class Connection {
        public final MediaSessionCompat.Token token;

        public Connection(MediaSessionCompat.Token token) {
            this.token = token;
        }
    }

    public final ControllerFactory factory;

    /** The controller of the connected session, or null while none is connected. */
    public MediaControllerCompat controller;

    public MediaControllerHolder(ControllerFactory factory) {
        this.factory = factory;
    }
}
