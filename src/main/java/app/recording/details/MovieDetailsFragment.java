package app.recording.details;

import movies.MovieRecordingDetailsFragment;

/**
 * The details of a recorded or scheduled movie as the TV manage-recordings screen opens them on
 * top of itself: the movie's recording details, with the name the screen is tracked under.
 */
public class MovieDetailsFragment extends MovieRecordingDetailsFragment {

    /** The name the screen is tracked under, set by the screen that opens it. */
    public String screenName;

    @Override
    public String getScreenName() {
        return screenName;
    }
}
