package app.playback;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.RowPresenter;

import analytics.ScreenTracker;
import app.details.DetailsBaseFragment;
import app.details.FocusablePresenter;
import app.dispatch.ContentListSource;
import app.dispatch.HttpHeaderValue;
import app.tv.rows.HeaderedOptionRow;
import app.tv.rows.OptionRow;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import io.reactivex.rxjava3.core.Observable;

/**
 * Fragment to browse through options for playing a recording, program, etc.
 */
public class PlaybackOptionsBrowseFragment extends DetailsBaseFragment {
    /**
     * Must be set before the presenters and the data helper are created, since both branch on
     * whether it is null.
     */
    public StartOverPlaybackOptionModel startOverOption;
    /** Presenters for both option row types; the first row type also gets a header. */
    @Override
    public final ClassPresenterSelector createPresenter() {
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        // Each row type gets its own presenter with the same start-over flag. Only this one
        // receives the FocusablePresenter.
        RowPresenter firstRowPresenter = new PlaybackOptionsPresenter(bridge, helper,
                startOverOption != null);
        firstRowPresenter.setHeaderPresenter(new FocusablePresenter(2131624393, false));
        presenterSelector.addClassPresenter(HeaderedOptionRow.class, firstRowPresenter);
        presenterSelector.addClassPresenter(OptionRow.class, new PlaybackOptionsPresenter(bridge, helper,
                startOverOption != null));
        return presenterSelector;
    }

    /** Reports the current content and the Play Options screen. */
    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the insights content follows this fragment each time it returns
        // to the front.
        Logger2.getInstance().contentInfo.updateContentData(contentData);
        ScreenTracker.trackScreen("Play Options");
    }

    @Override
    public final HttpHeaderValue createDataHelper() {
        // The start-over option serves as the data helper when present. Otherwise the list is
        // built from contentData, which must then be set.
        HttpHeaderValue helper = startOverOption;
        if (helper == null) {
            helper = new ContentListSource(contentData);
        }

        return helper;
    }

    /**
     * Returns the content stream of the data source.
     *
     * @return The content stream.
     */
    @Override
    public final Observable<ContentData> contentStream() {
        return dataSource.buildSource();
    }
}
