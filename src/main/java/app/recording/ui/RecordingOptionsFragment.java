/*
 * Lists the recording options for one content item on top of the details base class.
 * createDataHelper wraps contentData in a BrowseDataHelper, contentStream exposes the data
 * source's content stream, and createPresenter draws headered and headerless rows with
 * RecordingOptionsPresenter. onCreate builds gridHelper with mode 6 from bridge and helper, which
 * the overlay sets before adding this fragment. onResume reports the content to analytics and
 * tracks the screen.
 */
package app.recording.ui;

import android.os.Bundle;

import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ClassPresenterSelector;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.tv.R;

import analytics.ScreenTracker;
import app.details.DetailsBaseFragment;
import app.details.FocusablePresenter;
import app.dispatch.BrowseDataHelper;
import app.dispatch.HttpHeaderValue;
import io.reactivex.rxjava3.core.Observable;
import app.tv.rows.HeaderedContentRow;
import app.tv.rows.HeaderlessContentRow;

/**
 * A fragment for displaying record options.
 */
public class RecordingOptionsFragment extends DetailsBaseFragment {

    public RecordingControllerHolder gridHelper;

    @Override
    public final HttpHeaderValue createDataHelper() {
        return new BrowseDataHelper(contentData);
    }

    @Override
    public final ClassPresenterSelector createPresenter() {
        ClassPresenterSelector rowsPresenter = new ClassPresenterSelector();
        RowPresenter rowPresenter = new RecordingOptionsPresenter(bridge, gridHelper);
        // Headered rows use a FocusablePresenter over the row title layout; headerless rows get a
        // second presenter instance with no header set.
        rowPresenter.setHeaderPresenter(new FocusablePresenter(R.layout.layout_assest_row_container_title_container, false));
        rowsPresenter.addClassPresenter(HeaderedContentRow.class, rowPresenter);
        rowsPresenter.addClassPresenter(HeaderlessContentRow.class, new RecordingOptionsPresenter(bridge, gridHelper));

        return rowsPresenter;
    }

    @Override
    public final Observable<ContentData> contentStream() {
        return dataSource.getContentStream();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gridHelper stays null until this runs, and createPresenter passes whatever value it
        // holds at that time.
        gridHelper = new RecordingControllerHolder(getContext(), bridge, helper);
        gridHelper.setMode(6);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.getInstance().analytics.updateContentData(contentData);

        ScreenTracker.trackScreen("Recording Program Options");
    }
}
