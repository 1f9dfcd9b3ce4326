package options;

import app.ui.recording.RecordingOptionsFragment;

/**
 * The recording options of an episode of a series: its title over the record, keep, delete and
 * cancel buttons of the base screen, where record also offers the series.
 */
public class SeriesRecordingOptionsFragment extends RecordingOptionsFragment {

    @Override
    public final String getFragmentTag() {
        return "s";
    }

    @Override
    public final void setupViews() {
        if (getContentTitle() != null) {
            getTitleView().setText(getContentTitle());
        }
    }
}
