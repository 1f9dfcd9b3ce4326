package options;

import app.ui.recording.RecordingOptionsFragment;

/**
 * The recording options of a single program or episode (one without a series): its title over
 * the record, keep, delete and cancel buttons of the base screen.
 */
public class EpisodeRecordingOptionsFragment extends RecordingOptionsFragment {

    @Override
    public final String getFragmentTag() {
        return "e";
    }

    @Override
    public final void setupViews() {
        if (getContentTitle() != null) {
            getTitleView().setText(getContentTitle());
        }
    }
}
