/*
 * Shows the guide for the filter held in EpgFavoriteStore, one leanback row per program window
 * from a ProgramLoader, below a category header row at index 0. onCreateView builds the loader
 * once, after applying any filter from the flow action. onViewCreated sets up the adapters and the
 * focus listener. onResume subscribes to the loader's windows and asks for the first page once,
 * and onPause disposes the subscription. Row focus near the end loads further pages. Clicks and
 * selections drive rowHelper's inline details, and the chosen tiles are recorded in Logger2's
 * navigation and content info.
 */
package tv.guide;

import app.binding.ContentBinding;

import app.ui.actions.TaskRunnable;

import app.playback.ActionRunnable3;
import app.ui.actions.DispatchRunnable;
import androidx.leanback.widget.HeaderItem;

import app.recording.ui.RecordingKeyBinder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import app.details.DetailsFragment;
import app.details.RowsFragment;
import app.inline.InlineHelperFactory;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.epg.EpgFavoriteStore;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.LogFormatter;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.StringUtils;

import app.ui.RecyclerScrollHelper;

import app.device.SwitchFunction;

import app.tv.content.ContentRowHelper;

import app.epg.ProgramLoader;
import app.epg.ProgramWindow;

import app.loginalert.ErrorListener;

import app.tv.filter.CategoryRowPresenter;
import app.tv.filter.FilterAdapter;

import app.badge.BadgePresenter;

import app.tv.rows.PcdRowPresenter;

import app.tv.selector.RowItemLocator;

import com.symerex.client.connect.core.inline.SimpleInlineContainer;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromPublisher;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * FilteredLiveFragment
 * Displays the live guide for the selected filter.
 */

public class FilteredLiveFragment extends DetailsFragment implements ProgramLoader.Callback {

    public static final int FIRST_ROW = 0;
    public final Logger2 logger = Logger2.getInstance();
    public RecyclerView.RecycledViewPool viewPool;
    public ProgramLoader programLoader;
    /**
     * Set on the first resume that has network, so later resumes resubscribe without requesting
     * the first page again.
     */
    public boolean loaded = false;
    /**
     * True while inline details are open; onItemSelected uses it to close them when focus moves.
     */
    public boolean rowPaused;
    /**
     * Kept so onPause can dispose it; it is replaced on every resume with network.
     */
    public Disposable subscription;
    public final RecyclerScrollHelper keyHandler = RecyclerScrollHelper.INSTANCE;
    public TextView loadingView;
    public ArrayObjectAdapter rowAdapter;
    /**
     * Header row at adapter index 0, so program window rows start at index 1; it is hidden while
     * details are open.
     */
    public CategoryRowPresenter.CategoryRow loadingRow;
    public FilterAdapter filterAdapter;
    public final HistoryStack historyStack = new HistoryStack();
    /**
     * itemPosition, rowPosition and viewHolder come from the last click on an item in a ListRow;
     * onRefreshSelection reads them back.
     */
    public int itemPosition;
    public int rowPosition;
    public Presenter.ViewHolder viewHolder;
    public GuideRowPresenter presenter;
    /** The data row of the last clicked item; its position is reported with a chosen tile. */
    public ListRow selectedRow;

    @Override
    public final String getScreenName() {

        EpgFavoriteStore fStore = EpgFavoriteStore.getInstance();

        // Each link of the chain is checked, so a missing store, filter or display name gives the
        // fallback name.
        if (fStore != null && fStore.currentFilter != null && fStore.currentFilter.display_name != null) {
            return "Guide/" + fStore.currentFilter.display_name;
        }

        return "Guide/Unknown Filter";
    }

    /**
     * Creates the program loader, applying the filter of the flow action if one is given.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader is kept across view recreation; a filter from the flow action is set on the
        // store before the loader is built with that store.
        if (this.programLoader == null) {
            if (this.flowAction != null) {
                String channelFilter = this.flowAction.getFilter();

                if (StringUtils.isNotEmpty(channelFilter)) {
                    EpgFavoriteStore.getInstance().setFilter(channelFilter);
                }
            }
            this.programLoader = new ProgramLoader(EpgFavoriteStore.getInstance(), this, AppManager.INSTANCE.getProgramSource(), AppManager.INSTANCE.getProgramConfig());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Called when the fragment's view has been created.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(2131427738);

        EpgFavoriteStore filterStore = EpgFavoriteStore.getInstance();
        // With no current filter, the filter name passed to the translation is empty.
        String filterName = filterStore.currentFilter != null ? filterStore.currentFilter.display_name : "";
        String translation = AppManager.INSTANCE.getTranslations().get(2132018305, ImmutableMap.of(filterName, "{CATEGORY}"));
        loadingView.setText(translation);

        // Runs only on the first view creation: the inherited rowsAdapter is reused, emptied, and
        // given the header row as its first item.
        if (rowAdapter == null) {
            rowAdapter = (ArrayObjectAdapter) rowsAdapter;
            rowAdapter.clear();
            loaded = false;

            // Category header row at the top
            EpgFavoriteStore store = EpgFavoriteStore.getInstance();
            loadingRow = new CategoryRowPresenter.CategoryRow(null);
            loadingRow.visible = true;
            loadingRow.store = store;
            rowAdapter.add(loadingRow);
        }

        // The presenter holds the loader as its source and shares rowAdapter; GuideRowSelector
        // reads both through it.
        if (presenter == null) {
            presenter = new GuideRowPresenter(programLoader);
            presenter.rowAdapter = rowAdapter;
        }

        if (viewPool == null) {
            viewPool = new RecyclerView.RecycledViewPool();
        }

        // Rebuilt on every view creation from the current navigator and controller; the filter
        // adapter is given this binder only when the adapter is first created.
        recordingHelper = new RecordingKeyBinder(navigator, tvController);

        if (filterAdapter == null) {
            filterAdapter = new FilterAdapter();
            filterAdapter.style = 8;
            filterAdapter.badgePresenter = new BadgePresenter();
            filterAdapter.tag = "categoryFilter";
            filterAdapter.style = 8;
            filterAdapter.recordingBinder = recordingHelper;
        }

        // listen for row focus changes so we can load more
        RowsFragment rows = rowsFragment;
        // Stored on the rows fragment and also set on its grid when the grid already exists.
        OnChildViewHolderSelectedListener listener = new GuideRowSelector();
        rows.selectionListener = listener;
        BaseGridView gridView = rows.gridView;
        if (gridView != null) {
            gridView.setOnChildViewHolderSelectedListener(listener);
        }
    }

    /**
     * Called when the Guide Fragment is resumed.  When the network is available
     * subscribes to the program windows of the ProgramLoader and starts loading.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // BUFFER keeps every window emitted faster than it is consumed; the work subscribes on
            // the io scheduler and delivers on the main thread, so the adapter is only changed on
            // the UI thread.
            Flowable flowable = this.programLoader.windows.toFlowable(BackpressureStrategy.BUFFER);
            new ObservableFromPublisher<>(flowable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public final void onSubscribe(Disposable disposable) {
                            subscription = disposable;
                        }

                        @Override
                        public final void onNext(Object o) {
                            ProgramWindow pWin = (ProgramWindow) o;

                            Logger2.getInstance().debug("c", "Creating UI Row for program window: " + pWin.label);

                            // A size of 1 means only the header row is present, so this is the
                            // first window and its first program becomes the initial selection;
                            // the window must have at least one program.
                            if (rowAdapter.size() == 1) {
                                selectedContent = (ContentData) pWin.programs.get(0);
                            }

                            // create a row for this program window
                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(filterAdapter);
                            adapter.addAll(0, pWin.programs);

                            rowAdapter.add(new ListRow(new HeaderItem(0, pWin.label), adapter));

                            // 8 is View.GONE.
                            loadingView.setVisibility(8); // clear the loading text once data returns
                        }

                        @Override
                        public final void onError(Throwable throwable) {
                            // The error dialog's action calls onResume again, which resubscribes;
                            // since loaded is already true, no new first page is requested.
                            Logger2.getInstance().error("c", SwitchFunction.concatWithError("Error loading program window. ", throwable));

                            Logger2.getInstance().debug("NET003DEBUG", "error thrown during FilteredLiveFragment data fetch: {}, network available: {}", throwable, NetworkUtil.isNetworkAvailable(getContext()));
                            ErrorListener.Builder builder = new ErrorListener.Builder(SwitchFunction.concatWithError("FilteredLiveFragment data load error: ", throwable));
                            builder.setAction(FilteredLiveFragment.this::onResume);
                            builder.setContext(getContext());
                            builder.show();
                        }

                        @Override
                        public final void onComplete() {
                            // no-op
                        }
                    });

            // The subscription is made before the first page is requested.
            if (!loaded) {
                this.loaded = true;
                this.programLoader.loadNextPage();
            }
        } else {
            Logger2.getInstance().debug("NET003DEBUG", "FilteredLiveFragment onResume() network not available");
            // Without network nothing is subscribed and no page is requested.
            showError("FilteredLiveFragment: no network available");
        }
    }

    /**
     * Called when the Guide Fragment is paused.  Disposes the subscription to the ProgramLoader.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    @Override
    public final ClassPresenterSelector createRowPresenter() {
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();

        // add a header presenter for category header rows
        RowPresenter categoryRowPresenter = new CategoryRowPresenter();
        // Header rows get no header presenter; data rows are ListRows presented by PcdRowPresenter
        // with the shared view pool.
        categoryRowPresenter.setHeaderPresenter(null);
        rowPresenterSelector.addClassPresenter(CategoryRowPresenter.CategoryRow.class, categoryRowPresenter);

        // Add a pcd row presenter for data rows
        PcdRowPresenter pcdRowPresenter = new PcdRowPresenter(viewPool);
        rowPresenterSelector.addClassPresenter(ListRow.class, pcdRowPresenter);

        return rowPresenterSelector;
    }

    /**
     * The guide's rows open their details through {@link #rowHelper}, made from
     * {@link #createRowCallbacks}; the details screens' inline helper gets no builder here.
     */
    @Override
    public final InlineHelperFactory.Builder createInlineHelperBuilder() {
        return null;
    }

    @Override
    public final ContentRowHelper.Callbacks createRowCallbacks() {

        // These callbacks connect rowHelper's details view to this fragment's rows, header row and
        // analytics.
        return new ContentRowHelper.Callbacks() {
            @Override
            public final androidx.leanback.app.RowsSupportFragment get() {
                return rowsFragment;
            }

            @Override
            public final void onContentSelected(ContentData data) {
                FilteredLiveFragment fragment = FilteredLiveFragment.this;
                // Navigation happens first; the analytics fields below are then reset and refilled
                // for the chosen tile.
                fragment.navigator.navigateToContent(data, null);
                ListRow row = fragment.selectedRow;
                // The position is found in selectedRow, the row of the last clicked item.
                int position = RowItemLocator.positionOf(data, row);
                Logger2.getInstance().navigationInfo.resetNavigationInfo();
                Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(data);
                Logger2.getInstance().navigationInfo.TileName = data.name;
                Logger2.getInstance().navigationInfo.ItemPosition = String.valueOf(position);
                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(data);
                // Tiles from profile recommendations get an extra content info update.
                if (data.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    Logger2.getInstance().contentInfo.update(data, "Recommendation Tile");
                }
                Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.getValue();
                // Index in rowAdapter, which counts the header row: the second program window row
                // reports 2.
                Logger2.getInstance().contentInfo.ReferrerModulePosition = String.valueOf(fragment.rowAdapter.indexOf(row));
                Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)";
            }

            @Override
            public final void onDetailsOpened(SimpleInlineContainer playable) {
                rowPaused = true;

                // The visible check avoids redundant change notifications, and notifying only
                // range (0, 1) rebinds just the header row.
                if (loadingRow != null) {

                    if (loadingRow.visible) {
                        loadingRow.visible = false;
                        rowAdapter.notifyArrayItemRangeChanged(0, 1);
                    }
                }

            }

            @Override
            public final void onDetailsClosed(SimpleInlineContainer playable) {
                rowPaused = false;

                Logger2 logger = Logger2.getInstance();
                // Content info is set back to the current selection when the details close.
                logger.contentInfo.updateContentData(selectedContent);

                if (loadingRow != null) {

                    if (!loadingRow.visible) {
                        loadingRow.visible = true;
                        rowAdapter.notifyArrayItemRangeChanged(0, 1);
                    }

                }

            }

            @Override
            public final void onRefreshSelection() {
                // The instanceof check keeps the header row at index 0 from being read as a
                // ListRow.
                if (rowAdapter.get(rowPosition) instanceof ListRow) {
                    ContentData playable = (ContentData) ((ListRow) rowAdapter.get(rowPosition)).getAdapter().get(itemPosition);
                    filterAdapter.rebind(playable, viewHolder);
                }
            }
        };
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder,
                      Object item,
                      RowPresenter.ViewHolder rowViewHolder,
                      Object row) {
        // Positions and the selected row are recorded only for ListRows; the view holder and the
        // rowHelper update happen for any ContentData item.
        if (item instanceof ContentData) {

            if (row instanceof ListRow) {
                ContentData content = (ContentData) item;
                this.itemPosition = RowItemLocator.positionOf(content, (ListRow) row);
                this.rowPosition = rowAdapter.indexOf(row);
                this.selectedRow = (ListRow) row;
            }

            this.viewHolder = itemViewHolder;

            // Content items sit in ListRows, which createRowPresenter maps to PcdRowPresenter, so
            // the row holder is its ViewHolder.
            PcdRowPresenter.ViewHolder pcdHolder = (PcdRowPresenter.ViewHolder) rowViewHolder;
            rowHelper.update(pcdHolder.rowView, (ContentData) item, itemViewHolder.view);
        }

    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder,
                     Object item,
                     RowPresenter.ViewHolder rowViewHolder,
                     Object row) {
        if (item instanceof ContentData) {

            ContentData content = (ContentData) item;
            // selectedContent follows focus as well as clicks.
            selectedContent = content;

            // Moving focus to a row below the header while details are open closes them;
            // getSelectedPosition() of 0 is the header row.
            if ((rowsFragment.getSelectedPosition() > 0)
                    && rowViewHolder instanceof PcdRowPresenter.ViewHolder
                    && rowPaused)
            {
                rowHelper.close();
            }

            // rowHelper decides whether the focused content needs an update of the inline view.
            if (rowHelper.shouldUpdate(content)) {
                PcdRowPresenter.ViewHolder pcdHolder = (PcdRowPresenter.ViewHolder) rowViewHolder;
                rowHelper.update(pcdHolder.rowView, content, itemViewHolder.view);
            }
        }

    }

    @Override
    public final ContentData resolveContent(ContentData selectedContentData) {
        return selectedContentData;
    }

    @Override
    public final void refreshContent() {
        rowHelper.refresh();
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        // Back is consumed only while the inline details are expanded; otherwise it falls through
        // to the superclass.
        if (event.getKeyCode() == 4 && rowHelper.isExpanded()) { // KEYCODE_BACK
            clearPendingSelection();
            return true;
        }

        int keyCode = event.getKeyCode();

        if (keyCode == 92) { // KEYCODE_PAGE_UP
            clearPendingSelection();
            RecyclerScrollHelper.scrollToFirstItem(this.rowsFragment.getVerticalGridView());
            return true;
        }

        if (keyCode == 93) { // KEYCODE_PAGE_DOWN
            clearPendingSelection();
            RecyclerScrollHelper.scrollToLastItem(this.rowsFragment.getVerticalGridView());
            return true;
        }

        return super.handleKeyEvent(event);
    }

    /** Goes back to the entry before the newest one. */
    public final void goBack() {
        historyStack.pop();
    }

    public final void clearPendingSelection() {

        // Does nothing when the details are not expanded.
        if (rowHelper.isExpanded()) {
            rowHelper.collapse();
            rowHelper.resetFocus();
        }
    }

    @Override
    public final void onLoadStarted() {
        // The load callbacks do their work through runnables posted with MainThread.post.
        MainThread.post(new ActionRunnable3(this, 20));
    }

    @Override
    public final void onLoadCompleted() {
        MainThread.post(new DispatchRunnable(this, 21));
    }

    /**
     * GuideRowSelector listens for focus changes on a row and loads the next page of data
     * when the focused row is within three rows of the end and more data is available.
     */
    private final class GuideRowSelector extends OnChildViewHolderSelectedListener {

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

            logger.debug("c", LogFormatter.concat(position, "Focus is on Row at position = "));

            // Positions include the header row: with 10 rows, size() - 4 is 6, so focusing rows 7,
            // 8 or 9 (the last three) requests more; positions 0 and 1 never do.
            if (position > 1) {
                // If row is 3 from end and more data is available
                if (position > presenter.rowAdapter.size() - 4) {

                    ProgramLoader programLoader = (ProgramLoader) presenter.source;
                    // The loading flag and hasMorePages keep repeated focus changes from
                    // requesting a page twice or past the end.
                    if (!programLoader.loading && programLoader.hasMorePages()) {
                        programLoader.loadNextPage();
                    }
                }
            }
        }
    }

    /**
     * A ContentBinding over the loader that also carries the fragment's row adapter, so the focus
     * listener can read the row count.
     */
    public final class GuideRowPresenter extends ContentBinding {

        public ArrayObjectAdapter rowAdapter;

        public GuideRowPresenter(Object source) {
            super(source);
        }
    }
}
