package app.recording.details;

import com.symerex.client.connect.core.recording.RecordingStatusCallback;

import movies.MovieRecordingDetailsFragment;

/**
 * The details of a recorded or scheduled movie as the TV manage-recordings screen opens them on
 * top of itself: the movie's recording details, with the name the screen is tracked under and the
 * callback that hears the outcome of the recording actions taken on the movie.
 */
public class MovieDetailsFragment extends MovieRecordingDetailsFragment {

    /** The name the screen is tracked under, set by the screen that opens it. */
    public String screenName;

    /** Hears the outcome of a recording action taken on the movie. */
    public RecordingStatusCallback actionCallback;

    @Override
    public String getScreenName() {
        return screenName;
    }
}
