/*
 * Maps the three inline content classes to row presenters and keeps track of the one row whose
 * holder is currently bound. bindRow picks a presenter by the record's class, creates and binds a
 * holder on the container's view, and remembers both. unbindRow unbinds through the same presenter
 * only when it is given that remembered row, then clears the container. openContent starts
 * playback, while openDetails and the bookmark and report hooks are for subclasses to fill in.
 */
package tv.guide;

import app.dispatch.SeriesContent;
import app.dispatch.CatchupItem;
import app.dispatch.MovieItem;

import app.tv.catchup.CatchupRowPresenter;
import app.mediasession.MovieRowPresenter;
import app.mediasession.RowPresenterHost;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import app.recording.ui.RecordingKeyBinder;

import catalog.ContentProvider;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.mobile.DispatchingCallback;
import com.symerex.client.connect.tv.UiActionHandler;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.connect.tv.TvControllerFragment;

import app.tv.flow.PlaybackLauncher;

import app.tv.mainnav.AnimationHost;

/**
 * Binds inline module presenters to content holders and opens content.
 */
public class ContentPresenter {

    public final UiActionHandler callbacks;
    public final AnimationHost host;
    /**
     * Keyed by item class: CatchupItem, MovieItem and SeriesContent each get their own presenter,
     * all built with the same recorder and callback.
     */
    public final ClassPresenterSelector presenterSelector;
    /**
     * Only the most recently bound container is tracked; bindRow overwrites this without unbinding
     * the earlier one.
     */
    public SimpleInlineContainer boundView;
    public RowPresenter.ViewHolder presenterHolder;

    public ContentPresenter(AnimationHost context, UiActionHandler callbacks) {
        this.host = context;
        this.callbacks = callbacks;

        androidx.fragment.app.FragmentActivity activity = ((UiFragmentNavigator) host).getActivity();
        RecordingKeyBinder recorder = new RecordingKeyBinder(host, callbacks);
        DispatchingCallback dt = new DispatchingCallback(this, 14);

        // Inline modules
        CatchupRowPresenter catchupItemPresenter = new CatchupRowPresenter(activity, recorder, dt, true);
        MovieRowPresenter movieRowPresenter      = new MovieRowPresenter(activity, recorder, dt, true);
        RowPresenterHost rowPresenterHost        = new RowPresenterHost(activity, recorder, dt, true);

        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(CatchupItem.class, catchupItemPresenter);
        selector.addClassPresenter(MovieItem.class, movieRowPresenter);
        selector.addClassPresenter(SeriesContent.class, rowPresenterHost);
        this.presenterSelector = selector;
    }

    public final void unbindRow(SimpleInlineContainer boundRow) {

        // For any container other than the tracked one, the presenter is not called; the container
        // is only cleared.
        if (boundRow.equals(this.boundView)) {
            // The presenter is looked up again from the row object, so it is the same presenter
            // that bound the holder.
            Object item = this.presenterHolder.getRowObject();
            Presenter presenter = presenterSelector.getPresenter(item);

            if (presenter != null) {
                presenter.onUnbindViewHolder(this.presenterHolder);
            }

            this.presenterHolder = null;
            this.boundView = null;
        }

        // The container is cleared whether or not it was the tracked one.
        boundRow.clear();
    }

    public final void bindRow(SimpleInlineContainer recyclerRow, ContentProvider dispatchRecord) {
        ContentData contentData = dispatchRecord.getContent();

        // The lookup uses the record's class, so a record of a type not registered in the
        // constructor yields no presenter.
        RowPresenter presenter = (RowPresenter) presenterSelector.getPresenter(dispatchRecord);

        if (presenter == null) {
            // Shouldn't ever get here, all item types should have a presenter created
            Logger2.getInstance().warn("d", "No Inline Module Presenter created for: " + contentData);
            // Returns without changing the tracked row or holder, so the previous binding stays
            // recorded.
            return;
        }

        Presenter.ViewHolder holder = presenter.onCreateViewHolder(recyclerRow.getView());
        presenter.onBindViewHolder(holder, dispatchRecord);

        recyclerRow.setContent(holder.view);
        // The row view holder is kept so unbindRow can pass it back to onUnbindViewHolder.
        this.presenterHolder = presenter.getRowViewHolder(holder);
        this.boundView = recyclerRow;
    }

    public void onDetailsOpened() {

    }

    /**
     * The content's "add bookmark" action (action id 1); an empty hook that subclasses with
     * bookmarks override.
     */
    public void onAddBookmark(ContentData content) {

    }

    /** The content's "remove bookmark" action (action id 2); an empty hook, as onAddBookmark. */
    public void onRemoveBookmark(ContentData content) {

    }

    /** The "report" action (action id 3); an empty hook that subclasses override. */
    public void onReport() {

    }

    /**
     * Starts playback of the given content.
     */
    public void openContent(ContentData content) {
        // The content's own live flag decides how PlaybackLauncher starts it; host and callbacks
        // are cast to the navigator and controller types it needs.
        boolean live = content.isLive();
        PlaybackLauncher.launch(content, (UiFragmentNavigator) host, (TvControllerFragment) this.callbacks, live);
    }

    /**
     * Opens the given content's details; subclasses provide the behaviour.
     */
    public void openDetails(ContentData content) {
        throw null;
    }
}
