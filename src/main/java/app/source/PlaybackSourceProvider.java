package app.source;

import android.app.Activity;

import io.reactivex.rxjava3.core.Single;

/**
 * Makes the source that a content's playback starts from, on the given activity (on the phone
 * app, PlaybackSourceFactory: the source first asks for the parental PIN where one is needed).
 */
public interface PlaybackSourceProvider {

    /** A new source for the content with the id; each subscription runs it once. */
    Single<?> createPlaybackSource(Activity activity, String contentId);
}
