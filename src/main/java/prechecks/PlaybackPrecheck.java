package prechecks;

import android.app.Activity;

import app.gating.PlaybackAuthorizer;
import app.playback3.ContentPlaybackState;
import io.reactivex.rxjava3.core.Completable;

/**
 * The check a playback request passes before its playback starts: the parental controls'
 * {@link PlaybackAuthorizer#checkAccess}.
 */
public final class PlaybackPrecheck {

    /**
     * Completes when the request's content may play, else fails with a SecurityException
     * ({@link PlaybackAuthorizer#checkAccess}: with promptForPin the PIN may be asked for, with
     * logDenied a refusal is logged).
     */
    public Completable run(Activity activity, ContentPlaybackState request, boolean promptForPin, boolean logDenied) {
        return new PlaybackAuthorizer().checkAccess(activity, request, promptForPin, logDenied);
    }
}
