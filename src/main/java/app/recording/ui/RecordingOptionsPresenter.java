package app.recording.ui;

import androidx.leanback.widget.ListRowPresenter;

import com.symerex.client.connect.tv.UiFragmentNavigator;

/**
 * Draws the rows of the record asset options screen (HeaderedContentRow, HeaderlessContentRow:
 * list rows of content items) and keeps the screen's navigator and recording actions that the
 * rows' items act through.
 */
public final class RecordingOptionsPresenter extends ListRowPresenter {
    public final UiFragmentNavigator bridge;
    public final RecordingControllerHolder gridHelper;

    public RecordingOptionsPresenter(UiFragmentNavigator bridge, RecordingControllerHolder gridHelper) {
        this.bridge = bridge;
        this.gridHelper = gridHelper;
    }
}
