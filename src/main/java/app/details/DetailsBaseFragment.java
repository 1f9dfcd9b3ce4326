/*
 * Abstract leanback rows screen whose subclasses supply the data helper, the row presenter
 * selector and a content stream. When the view is created it builds and attaches the rows adapter
 * and subscribes to the stream. It holds that subscription until the view is destroyed, and
 * addContentRows fills the adapter.
 */
package app.details;

import app.dispatch.DispatchRunnable;
import app.dispatch.HttpHeaderValue;
import app.playback.ComponentProvider;
import app.tv.rows.ContentRow;
import app.tv.rows.PcdRow;
import errors.ErrorConsumer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Base class for the details screen.
 */
public abstract class DetailsBaseFragment extends RowsSupportFragment
{
    /**
     * Position in the content list whose element becomes the PcdRow, and the index handed to each
     * ComponentProvider.
     */
    public static final int DEFAULT_INDEX = 0;
    public ArrayObjectAdapter rowsAdapter;
    public UiFragmentNavigator bridge;
    public TvControllerFragment helper;
    public ContentData contentData;
    public HttpHeaderValue dataSource;
    /**
     * Subscription made in onViewCreated; disposed and cleared in onDestroyView so a destroyed
     * view gets no callbacks.
     */
    private Disposable contentDisposable;

    public abstract HttpHeaderValue createDataHelper();

    /**
     * Create a presenter for the rows (adapter layer).
     *
     * @return presenter.
     */
    public abstract ClassPresenterSelector createPresenter();

    /**
     * Get the stream of content for the details screen.
     */
    public abstract Observable<ContentData> contentStream();

    /**
     * Needs rowsAdapter, so call it only after onViewCreated. An empty list adds nothing, since
     * get is never reached, and every element must be ContentData or the loop's cast fails.
     */
    public final void addContentRows(String dataId, String sharedId, ArrayList contentList) {
        for (ContentData data : (ArrayList<ContentData>) contentList) {
            // Compares by equals against the first element, so a later duplicate of it also
            // becomes a PcdRow.
            if (((ContentData) contentList.get(DEFAULT_INDEX)).equals(data)) {
                ComponentProvider pcdRow = new ComponentProvider(dataId, DEFAULT_INDEX);
                // An empty or missing sharedId leaves the provider's own value in place.
                if (StringUtils.isNotEmpty(sharedId)) {
                    pcdRow.sharedId = sharedId;
                }
                PcdRow row = new PcdRow(pcdRow);
                row.content = data;
                row.title = data.getDisplayTitle();
                rowsAdapter.add(row);
            } else {
                rowsAdapter.add(new ContentRow(data));
            }
        }
    }
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.dataSource = createDataHelper();
        rowsAdapter = new ArrayObjectAdapter(createPresenter());
        setAdapter(rowsAdapter);
        // ignoreElements drops every emitted item, so only completion runs DispatchRunnable and
        // only an error reaches ErrorConsumer. Work runs on the io scheduler and results arrive on
        // the main thread.
        contentDisposable = contentStream().ignoreElements().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DispatchRunnable(this, 18), new ErrorConsumer(12));
    }

    @Override
    public void onDestroyView() {
        if (contentDisposable != null) {
            contentDisposable.dispose();
            contentDisposable = null;
        }
        super.onDestroyView();
    }
}
