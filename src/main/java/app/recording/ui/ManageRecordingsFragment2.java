/*
 * Builds the TV screen for managing recordings as a vertical list of rows hosted in a child
 * RowsFragment. The first row always carries recordingFilter, and loadRecordings rebuilds every
 * row below it for a tab number: 1 recorded, 2 scheduled, 3 saved, 4 deleted. onCreate gets the
 * view model. onCreateView inflates the layout and the empty-message views. onViewCreated adds the
 * child fragment, creates rowHelper, builds rowsAdapter, picks a start tab from the flow action
 * and registers the view-model observers. Selection and click callbacks move focus among the tab
 * labels, remember the selected item and position, and push detail or list screens through
 * navigator; onResume refreshes the data and scrolls back to the saved position.
 */
package app.recording.ui;

import app.actions.RecordingActionCallback;
import app.common.ItemMapper;
import app.details.RowsFragment;
import localization.ClientDictionary;
import app.dispatch.CallbackDispatcher;
import app.dispatch.CallbackDispatcher2;
import app.playback.DispatchRunnable2;
import app.playback.TitledHeaderItem;
import app.playback.ComponentProvider;
import app.recording.details.MovieDetailsFragment;
import app.recordings.RecordedMoviesFragment;
import app.recordings.RecordedSeriesFragment;
import app.recordings.ScheduledEpisodesFragment;
import app.recordings.ScheduledMoviesFragment;
import app.recordings.ScheduledSeriesFragment;
import app.ui.RecyclerScrollHelper;
import app.tv.mainnav.BaseProfileFragment;
import app.tv.rows.CardPresenterConfig;
import app.tv.rows.ContentCardPresenter;
import app.tv.rows.ContentDataRow;
import app.tv.rows.ContentRowItem;
import app.tv.rows.HeaderedContentRow;
import app.tv.rows.HeaderlessContentRow;
import app.tv.rows.PcdRowPresenter;
import app.tv.rows.TitleRow;
import app.tv.rows.TitledRowItem;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.models.LoadingStatus;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.recording.RecordingDeleteTimeComparator;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.FeatureUtils;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.mobile.recordings.RecordingsTabModel;
import com.symerex.client.connect.tv.R;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * A fragment for displaying Manage Recordings screen
 */
public class ManageRecordingsFragment2 extends BaseProfileFragment implements BaseOnItemViewSelectedListener, BaseOnItemViewClickedListener {

    public static final int INITIAL_INDEX = 0;

    /**
     * Child fragment that displays rowsAdapter; it is created and added under the tag
     * ManageRecordingFragmentTag in onViewCreated, and its selectedPosition is saved on click and
     * used by onResume to scroll back.
     */
    public RowsFragment browseFragment;
    /**
     * Obtained through ViewModelProvider with this fragment as owner, so the same instance is
     * returned for this fragment across configuration changes; onResume refreshes it and
     * loadRecordings reads its current LiveData values.
     */
    public ManageRecordingsViewModel viewModel;

    /**
     * Holds the selected tab number read by the selection, click, empty-state and loading code,
     * and its tabModel is cast back to RecordingsTabModel in loadRecordings; it is also the data
     * of the meter row at index 0. Objects.requireNonNull makes construction fail with
     * NullPointerException if RecordingManager.INSTANCE is null.
     */
    public final RecordingScheduleGrid recordingFilter = new RecordingScheduleGrid(AppManager.appDependencies.getProfileManager(), new RecordingsTabModel(Objects.requireNonNull(RecordingManager.INSTANCE), RecordingManager.INSTANCE.getStorage().getUsageSummary()), new RecordingsRowSource());
    public final RecyclerScrollHelper keyEventHandler = RecyclerScrollHelper.INSTANCE;

    /**
     * Null until setupRowsAdapter runs; once built, index 0 holds the meter row and every other
     * row is added or removed around it, so a size of 1 means there are no content rows.
     */
    public ArrayObjectAdapter rowsAdapter = null;
    public final ClientDictionary stringProvider = AppManager.appDependencies.getClientDictionary();
    public final ItemMapper itemMapper = new ItemMapper(29);
    /**
     * Created in onViewCreated before setupRowsAdapter, because the row presenters receive it;
     * disposed in onDestroy.
     */
    public RecordingControllerHolder rowHelper;
    /**
     * Empty-state messages shown by updateEmptyState and hidden by hideEmptyMessages; only the
     * saved and deleted tabs fill the secondary one.
     */
    public TextView primaryEmptyText;
    public TextView secondaryEmptyText;
    /** The content item last selected in the rows, or null when a non-content row is selected. */
    public ContentData selectedContent;
    /** The screen's short name, set when its view is created. */
    public String screenName;

    @Override
    public final String getScreenName() {
        return "Settings/Manage Recordings";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(ManageRecordingsViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hasCustomView = true;
        screenName = "manage_recording";
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_recording_list, container, false);

        primaryEmptyText = (TextView) rootView.findViewById(R.id.emtpy_recording_list_message);
        secondaryEmptyText = (TextView) rootView.findViewById(R.id.empty_recording_list_sub_message);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // rowHelper is only created in onViewCreated, so it can be null here; the progress bar is
        // hidden before the base class tears down.
        if (rowHelper != null) {
            rowHelper.dispose();
        }
        setRecordingsEnabled(false);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With more than one back-stack entry the screen's subtree is hidden from accessibility
        // services, the same flag onItemClicked sets before pushing movie details.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }

        Logger2.getInstance().debug("ManageRecordings", "ManageRecordingFragment onResume()");
        // Data is refreshed on every resume; updateEmptyState below then uses whatever rows exist
        // at this moment and relies on onViewCreated having built rowsAdapter.
        viewModel.refresh();
        if (tvController != null) {
            tvController.onScreenResumed();
        }

        updateEmptyState();

        // selectedPosition stays -1 until onItemClicked stores the clicked row position, so
        // scrolling back happens only after returning from a screen opened by a click; any
        // exception from the scroll is logged instead of failing onResume.
        if (browseFragment.gridView != null && browseFragment.selectedPosition != -1) {
            try {
                browseFragment.gridView.scrollToPosition(browseFragment.selectedPosition);
                browseFragment.gridView.post(new DispatchRunnable2(this, 10));
            } catch (Exception e) {
                Logger2.getInstance().debug("ManageRecordings", "Error while scrolling to last focused position: " + e.getMessage());
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The tag check keeps a second RowsFragment, adapter and set of observers from being added
        // when the child fragment manager already holds one.
        if (childFragmentManager.findFragmentByTag("ManageRecordingFragmentTag") == null) {
            browseFragment = new RowsFragment();
            browseFragment.attachController(this);
            browseFragment.attachNavigator(this);

            // The listener is kept in selectionListener and, when the grid view already exists, is
            // also set on it directly. Selecting adapter position 1, the first row under the meter
            // row, switches to FOCUS_SCROLL_ITEM; any other position, such as 0 or 3, restores
            // FOCUS_SCROLL_ALIGNED.
            OnChildViewHolderSelectedListener scrollListener = browseFragment.selectionListener = new OnChildViewHolderSelectedListener() {
                @Override
                @SuppressLint("RestrictedApi")
                public final void onChildViewHolderSelected(RecyclerView view, RecyclerView.ViewHolder state, int position, int subposition) {

                    BaseGridView browseGridView = (position == 1) ? browseFragment.gridView : null;
                    if (browseGridView != null) {
                        browseGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
                    } else if (browseFragment.gridView != null) {
                        browseFragment.gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
                    }
                }
            };
            if (browseFragment.gridView != null) {
                browseFragment.gridView.setOnChildViewHolderSelectedListener(scrollListener);
            }

            // commit adds the child fragment asynchronously, while setupRowsAdapter below hands it
            // the adapter at once.
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.details_fragment, browseFragment, "ManageRecordingFragmentTag");
            transaction.commit();

            // Must come before setupRowsAdapter, which passes rowHelper into four of its row
            // presenters; created later, it would be passed as null.
            rowHelper = new RecordingControllerHolder(getContext(), navigator, tvController);

            setupRowsAdapter();

            // The second flow target selects the initial tab
            if (flowAction != null && flowAction.targets.size() >= 2) {
                String targetType = flowAction.targets.get(1);

                // Matching is case-insensitive against the FlowAction target strings; saved and
                // deleted are chosen only when their feature flags are on, and an unknown or
                // disabled target leaves the tab unchanged.
                if (StringUtils.isNotEmpty(targetType)) {
                    if (FlowAction.TARGET.RECORDED.target.equalsIgnoreCase(targetType)) {
                        recordingFilter.setSelectedTab(1);
                    } else if (FlowAction.TARGET.SCHEDULED.target.equalsIgnoreCase(targetType)) {
                        recordingFilter.setSelectedTab(2);
                    } else if (FlowAction.TARGET.SAVED_RECORDING.target.equalsIgnoreCase(targetType) && FeatureUtils.isSavedRecordingsEnabled()) {
                        recordingFilter.setSelectedTab(3);
                    } else if (FlowAction.TARGET.DELETED_RECORDING.target.equalsIgnoreCase(targetType) && FeatureUtils.isDeletedRecordingsEnabled()) {
                        recordingFilter.setSelectedTab(4);
                    }
                }
            }

            // Each of the five observer classes is registered twice with a different second
            // argument, 0 or 1, so one class serves two LiveData streams; all use this fragment as
            // lifecycle owner, so delivery follows its lifecycle.
            viewModel.loadingStatus.observe(this, new LoadingStatusObserver(this, 0));
            viewModel.toastStatus.observe(this, new StatusToastObserver(this, 0));
            viewModel.errorEvents.observe(this, new RecordingErrorObserver(this, 0));
            viewModel.statusEvents.observe(this, new RecordingObserver(this, 0));
            viewModel.recordedState.observe(this, new PlaybackRowsObserver(this, 1));
            viewModel.scheduledState.observe(this, new LoadingStatusObserver(this, 1));
            viewModel.deletedState.observe(this, new StatusToastObserver(this, 1));
            viewModel.recordingEvents.observe(this, new RecordingErrorObserver(this, 1));
            viewModel.savedState.observe(this, new RecordingObserver(this, 1));
            viewModel.recordedMovies.observe(this, new PlaybackRowsObserver(this, 0));
        }
    }

    public final void setupRowsAdapter() {

        // Built only once; later calls keep the existing adapter and its rows.
        if (rowsAdapter == null) {
            // ClassPresenterSelector chooses a row presenter by the class of each row object
            // placed in rowsAdapter.
            ClassPresenterSelector rowsPresenter = new ClassPresenterSelector();

            RecordingMeterPresenter meterRowPresenter = new RecordingMeterPresenter();

            rowsPresenter.addClassPresenter(RecordingMeterPresenter.MeterRowData.class, meterRowPresenter);

            // Rows of TitledRowItem, the type addRow creates for the series, episodes and movies
            // rows, get a fixed height from profile_card_min_height.
            PcdRowPresenter profileCardRowPresenter = new PcdRowPresenter();
            profileCardRowPresenter.setRowHeight(getResources().getDimensionPixelSize(R.dimen.profile_card_min_height));
            rowsPresenter.addClassPresenter(TitledRowItem.class, profileCardRowPresenter);

            RowPresenter headeredRowPresenter = new RecordingRowPresenterConfig(navigator, tvController, rowHelper, itemMapper);
            headeredRowPresenter.setHeaderPresenter(new ManageRecordingsRowPresenter());
            rowsPresenter.addClassPresenter(HeaderedContentRow.class, headeredRowPresenter);

            rowsPresenter.addClassPresenter(HeaderlessContentRow.class, new RecordingRowPresenterConfig(navigator, tvController, rowHelper, itemMapper));

            // Two presenters handle single-item rows: ContentRowItem rows from the deleted tab get
            // rowType 5 and ContentDataRow rows from the saved tab get rowType 4, each with its
            // own CallbackDispatcher2 in place of itemMapper.
            RecordingRowPresenterConfig cdRowPresenter = new RecordingRowPresenterConfig(navigator, tvController, rowHelper, new CallbackDispatcher2(this, 17));
            cdRowPresenter.rowType = 5;
            rowsPresenter.addClassPresenter(ContentRowItem.class, cdRowPresenter);

            RecordingRowPresenterConfig cdGridPresenter = new RecordingRowPresenterConfig(navigator, tvController, rowHelper, new CallbackDispatcher2(this, 15));
            cdGridPresenter.rowType = 4;
            rowsPresenter.addClassPresenter(ContentDataRow.class, cdGridPresenter);

            // TitleRow rows, used for the save-recordings action and the saved and deleted section
            // headings, are drawn without a header.
            RowPresenter actionRowPresenter = new RecordingRowPresenter3(this);
            actionRowPresenter.setHeaderPresenter(null);
            rowsPresenter.addClassPresenter(TitleRow.class, actionRowPresenter);

            app.presenters.PresenterSetup.register(rowsPresenter);

            rowsAdapter = new ArrayObjectAdapter(rowsPresenter);

            // The meter row is added first so it stays at index 0, which loadRecordings,
            // updateEmptyState and addRecordingRow all assume.
            RecordingMeterPresenter.MeterRowData meterRowData = new RecordingMeterPresenter.MeterRowData();
            meterRowData.rowData = recordingFilter;
            rowsAdapter.add(meterRowData);
            browseFragment.setAdapter(rowsAdapter);
        }
    }

    public final void addRow(int actionStringId, List<ContentData> dataList) {
        // Returns without adding anything when StringUtils.isEmpty reports the list empty, so no
        // heading appears without cards.
        if (StringUtils.isEmpty(dataList)) {
            return;
        }
        ArrayObjectAdapter adapter = createRowAdapter(dataList);
        // The localized title becomes the header name that onItemClicked later matches to route
        // clicks, so callers must use the same string ids as those lookups.
        String title = stringProvider.getString(actionStringId);
        TitledHeaderItem titledRow = new TitledHeaderItem(title, 0);
        titledRow.setDescription(title);
        rowsAdapter.add(new TitledRowItem(titledRow, adapter));
    }

    public final ArrayObjectAdapter createRowAdapter(List<ContentData> assetList) {
        // Cards use RecordingCardStyle and show both title and progress.
        CardPresenterConfig title = new CardPresenterConfig(2);
        title.styleRes = R.style.RecordingCardStyle;
        title.showTitle = true;
        title.showProgress = true;

        ContentCardPresenter listRow = new ContentCardPresenter(title);

        ArrayObjectAdapter adapter = new ArrayObjectAdapter(listRow);

        for (ContentData asset : assetList) {
            adapter.add(asset);

            // The size check follows the add, so at most 15 cards are kept: a list of 20 yields 15
            // cards.
            if (adapter.size() >= 15) {
                break;
            }
        }
        // A See More action is appended only when items were cut off: 20 assets give 15 cards plus
        // See More, while exactly 15 give 15 cards and no action. Its second argument is the same
        // "See More" string that onItemClicked compares with the item id.
        if (assetList.size() > 15) {
            ContentData seeMoreStub = ContentDataMapper.createActionItem(stringProvider.getString(R.string.content_details_film_option_more), "See More");
            adapter.add(seeMoreStub);
        }
        return adapter;
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder holder, Object row) {
        Row listRow = (Row) row;

        // While the rows are visible, focus moves to the label of the selected tab inside the
        // selected row's view; if any of the four label views is missing from that row, this step
        // is skipped.
        if (browseFragment.isVisible()) {
            int selectedTab = recordingFilter.selectedTab;
            TextView listText = (TextView) holder.view.findViewById(R.id.text_view_1);
            TextView scheduledText = (TextView) holder.view.findViewById(R.id.text_view_2);
            TextView deletedText = (TextView) holder.view.findViewById(R.id.text_view_3);
            TextView savedText = (TextView) holder.view.findViewById(R.id.text_view_4);

            if (listText != null && scheduledText != null && deletedText != null && savedText != null) {
                // All four labels lose focus first so that only the selected tab's label requests
                // it.
                scheduledText.clearFocus();
                deletedText.clearFocus();
                savedText.clearFocus();
                listText.clearFocus();

                // Tab 1 maps to text_view_1, 4 to text_view_3, 3 to text_view_4, and 2 or any
                // other value to text_view_2.
                if (selectedTab == 1) {
                    listText.requestFocus();
                } else if (selectedTab == 4) {
                    deletedText.requestFocus();
                } else if (selectedTab == 3) {
                    savedText.requestFocus();
                } else {
                    scheduledText.requestFocus();
                }
            }
        }

        // Any item that is not ContentData clears selectedContent.
        if (item instanceof ContentData) {
            selectedContent = (ContentData) item;
        } else {
            selectedContent = null;
        }
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder holder, Object row) {
        Row listRow = (Row) row;
        Bundle recordingArgs;

        if (item instanceof ContentData) {
            // The position is saved before navigating so that onResume can scroll back to it.
            browseFragment.selectedPosition = browseFragment.getSelectedPosition();
            ContentData asset = (ContentData) item;
            ClientDictionary dictionary = AppManager.appDependencies.getClientDictionary();
            String recordingMovieTitle = dictionary.getString(R.string.recording_movies_title);
            String recordingSeriesTitle = dictionary.getString(R.string.recording_series_title);
            String recordingEpissodeTitle = dictionary.getString(R.string.recording_episodes_title);
            RecordingScheduleGrid recordingScheduleGrid = recordingFilter;
            // RecordingDetailsType is 1 on the recorded tab and 2 on every other tab, for example
            // 2 on the scheduled tab.
            int assetType = recordingScheduleGrid.selectedTab == 1 ? 1 : 2;

            // Rows are routed by comparing the header name, case-insensitively, with the localized
            // movies, series and episodes titles that addRow used; a header matching none of them
            // makes the click do nothing.
            if (listRow.getHeaderItem().getName().equalsIgnoreCase(recordingMovieTitle)) {
                // The See More item added by createRowAdapter opens the full list for the current
                // tab: the recorded list for tab 1 and the scheduled list otherwise.
                if ("See More".equals(asset.id)) {
                    if (recordingScheduleGrid.selectedTab == 1) {
                        navigator.pushUiFragment(new RecordedMoviesFragment(), true);
                    } else {
                        navigator.pushUiFragment(new ScheduledMoviesFragment(), true);
                    }
                } else {
                    MovieDetailsFragment mdf = new MovieDetailsFragment();
                    mdf.contentData = asset;
                    mdf.screenName = recordingScheduleGrid.selectedTab == 1 ? "Movie Recording Actions/Recorded" : "Movie Recording Actions/Scheduled";
                    mdf.actionCallback = new RecordingActionCallback(this, 9);
                    // The screen's subtree is hidden from accessibility before the details
                    // fragment is pushed over it.
                    getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    navigator.pushFragment(mdf);
                }
            } else if (listRow.getHeaderItem().getName().equalsIgnoreCase(recordingSeriesTitle)) {
                if ("See More".equals(asset.id)) {
                    if (recordingScheduleGrid.selectedTab == 1) {
                        navigator.pushUiFragment(new RecordedSeriesFragment(), true);
                    } else {
                        navigator.pushUiFragment(new ScheduledSeriesFragment(), true);
                    }
                } else {
                    // Series and episode items open content details with flags asking for the
                    // recording details view of assetType.
                    recordingArgs = new Bundle();
                    recordingArgs.putBoolean("NavigateToRecordingDetails", true);
                    recordingArgs.putInt("RecordingDetailsType", assetType);
                    navigator.navigateToContent(asset, recordingArgs);
                }
            } else if (listRow.getHeaderItem().getName().equalsIgnoreCase(recordingEpissodeTitle)) {
                // Episode rows are only added on the scheduled tab, so their See More always opens
                // the scheduled episodes list.
                if ("See More".equals(asset.id)) {
                    navigator.pushUiFragment(new ScheduledEpisodesFragment(), true);
                } else {
                    recordingArgs = new Bundle();
                    recordingArgs.putBoolean("NavigateToRecordingDetails", true);
                    recordingArgs.putInt("RecordingDetailsType", assetType);
                    navigator.navigateToContent(asset, recordingArgs);
                }
            }
        }
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        boolean consumed = true;
        // Back is left unconsumed so the base class can handle it after the progress bar is
        // hidden; page up and page down jump to the first or last row; play and play-pause are
        // consumed with no action.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                consumed = false;
                tvController.hideProgress();
                break;

            case KeyEvent.KEYCODE_PAGE_UP:
                RecyclerScrollHelper.scrollToFirstItem(browseFragment.gridView);
                break;

            case KeyEvent.KEYCODE_PAGE_DOWN:
                RecyclerScrollHelper.scrollToLastItem(browseFragment.gridView);
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                break;

            default:
                consumed = false;
                break;
        }

        // Because of short-circuit evaluation, super.handleKeyEvent runs only for keys not
        // consumed here.
        return consumed || super.handleKeyEvent(event);
    }

    public final void updateEmptyState() {
        int selectedTab = recordingFilter.selectedTab;

        // Only the tab row is left, so nothing was loaded for the selected tab
        if (rowsAdapter.size() == 1) {
            // Only the scheduled tab, 2, uses the schedules message; tabs 1, 3 and 4 all use the
            // recordings message.
            int stringId = selectedTab == 2 ? R.string.schedules_empty_msg : R.string.recordings_empty_msg;

            primaryEmptyText.setText(stringProvider.getString(stringId));
            primaryEmptyText.setVisibility(View.VISIBLE);

            // The saved and deleted tabs add a sub-message in which {MAX_DND_LIMIT_HOURS} is
            // replaced by the max_dnd_limit_in_hrs config value, so a value of 48 puts 48 into the
            // text.
            if (selectedTab == 3 || selectedTab == 4) {
                int maxDndLimitHours = AppManager.appDependencies.getClientConfig().getInt("max_dnd_limit_in_hrs");
                ClientDictionary stringProvider = AppManager.appDependencies.getClientDictionary();
                HashMap<String, String> params = new HashMap<>();
                params.put("{MAX_DND_LIMIT_HOURS}", String.valueOf(maxDndLimitHours));
                // The enclosing check admits only tabs 3 and 4, so -1 is always replaced before
                // use.
                int stringresId = -1;
                if (3 == selectedTab) {
                    stringresId = R.string.saved_empty_sub_msg;
                } else if (4 == selectedTab) {
                    stringresId = R.string.deleted_empty_sub_msg;
                }
                secondaryEmptyText.setText(stringProvider.getFormattedString(stringresId, params));
                secondaryEmptyText.setVisibility(View.VISIBLE);
            }
            // With accessibility enabled, the messages become focusable so navigation can reach
            // them.
            if (AppManager.features.getAccessibility().isEnabled()) {
                primaryEmptyText.setFocusable(true);
                secondaryEmptyText.setFocusable(true);
            }

        } else {
            hideEmptyMessages();
        }
    }

    public final void hideEmptyMessages() {
        // Focusability is removed along with visibility so hidden messages cannot take focus;
        // INVISIBLE keeps their layout space.
        primaryEmptyText.setFocusable(false);
        primaryEmptyText.setVisibility(View.INVISIBLE);
        secondaryEmptyText.setFocusable(false);
        secondaryEmptyText.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds every row below the meter row for selectedTab from the view model's current values,
     * then updates the empty messages. Rows are appended in order, so the order of the calls here
     * is the order on screen.
     */
    public final void loadRecordings(int selectedTab) {
        // Removes every row below the tab row
        if (rowsAdapter.size() > 1) {
            ArrayObjectAdapter rowAdapter = rowsAdapter;
            // This removes everything but the tab row. With 5 rows, 4 are removed from index 1
            // while the rows behind it shift down.
            int removeCount = Math.min(rowAdapter.size(), rowAdapter.size() - 1);
            if (removeCount > 0) {
                rowAdapter.removeItems(1, removeCount);
            }

        }

        // Messages from the previous tab are hidden before the new rows are built.
        hideEmptyMessages();

        if (selectedTab == 1) {

            ManageRecordingsViewModel.RecordedState recorded = viewModel.recordedState.getValue();
            if (recorded != null) {

                // On the recorded tab the save-recordings action row comes first, and only when
                // the saved-recordings feature is on and RecordingUtils allows it for the current
                // tab model and config.
                if (FeatureUtils.isSavedRecordingsEnabled()) {
                    ClientConfig config = AppManager.appDependencies.getClientConfig();
                    if (RecordingUtils.canAddRecordingAction((RecordingsTabModel) recordingFilter.tabModel, config)) {
                        TitleRow saveRecordingsAction = new TitleRow(8, stringProvider.getString(R.string.action_item_save_recordings), true, false);
                        rowsAdapter.add(saveRecordingsAction);
                    }
                }
                // Series is added before movies, so it appears above them; a null state leaves no
                // content rows, but the screen event is still logged.
                addRow(R.string.recording_series_title, recorded.series);
                addRow(R.string.recording_movies_title, recorded.movies);

            }
            Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Recorded"));
        } else if (selectedTab == 2) {
            // Scheduled rows appear in the order series, episodes, movies.
            ManageRecordingsViewModel.ScheduledState scheduled = viewModel.scheduledState.getValue();
            if (scheduled != null) {
                addRow(R.string.recording_series_title, scheduled.series);
                addRow(R.string.recording_episodes_title, scheduled.episodes);
                addRow(R.string.recording_movies_title, scheduled.movies);
            }
            Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Scheduled"));
        } else if (selectedTab == 4) {
            ManageRecordingsViewModel.DeletedState deletedState = viewModel.deletedState.getValue();
            // RecordingUtils.toDeleteList turns the deleted state into a list; only a non-empty
            // list produces the heading and rows.
            ArrayList<ContentData> deletedData = RecordingUtils.toDeleteList(deletedState);
            if (!deletedData.isEmpty()) {
                // The heading counts stored movie and tv recordings together with storage usage,
                // not the number of deleted items; it is added only when the formatted text is
                // non-empty.
                int recordingCount = RecordingManager.INSTANCE.getStorage().getRecordingCount("movies") +
                        RecordingManager.INSTANCE.getStorage().getRecordingCount("tv");
                String titleDeletedTitle = RecordingUtils.formatRecordedUsage(recordingCount, RecordingManager.INSTANCE.getStorage().getUsageSummary());

                if (!titleDeletedTitle.isEmpty()) {
                    boolean deleteAllActionTarget = AppManager.appDependencies.getClientConfig().getBoolean("recording_batch_delete_api_supported");
                    TitleRow deleteSection = new TitleRow(deleteAllActionTarget ? 0 : 8, titleDeletedTitle, false, true);
                    rowsAdapter.add(deleteSection);
                }

                // Deleted items are sorted with RecordingDeleteTimeComparator, and each gets its
                // own ContentRowItem row, drawn by the rowType 5 presenter.
                for (ContentData deletedContent : (List<ContentData>) kotlin.collections.CollectionsKt.sortedWith(deletedData, new RecordingDeleteTimeComparator())) {
                    ContentRowItem rowItem = new ContentRowItem(deletedContent);
                    rowsAdapter.add(rowItem);
                }
            }
            Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Deleted"));
        } else if (selectedTab == 3) {
            ManageRecordingsViewModel.SavedState savedState = viewModel.savedState.getValue();
            ArrayList<ContentData> savedData = RecordingUtils.toSavedList(savedState);

            if (!savedData.isEmpty()) {
                // Unlike the deleted tab, the saved heading counts the saved items themselves.
                int recordingCount = savedData.size();
                String title = RecordingUtils.buildSavedTitle(recordingCount, RecordingManager.INSTANCE.getStorage().getUsageSummary());

                if (!title.isEmpty()) {
                    TitleRow savedSection = new TitleRow(8, title, false, true);
                    rowsAdapter.add(savedSection);
                }

                // Each sorted saved item gets its own ContentDataRow row, drawn by the rowType 4
                // presenter.
                for (ContentData savedContent : (ArrayList<ContentData>) RecordingUtils.sortSavedRecordings(savedData)) {
                    ContentDataRow rowItem = new ContentDataRow(savedContent);
                    rowsAdapter.add(rowItem);
                }
                // The saved screen event is logged only when there are saved items, unlike the
                // other tabs.
                Logger2.getInstance().logEvent(new ViewedScreenEvent("Manage Recordings/Saved"));
            }
        }

        // The empty state is skipped while loading so the empty message does not appear before
        // data arrives; any tab value other than 1 to 4 leaves only the meter row.
        if (viewModel.loadingStatus.getValue() != LoadingStatus.LOADING) {
            updateEmptyState();
        }
    }

    public final void setRecordingsEnabled(boolean value) {
        // true shows the progress bar and false hides it; nothing happens when there is no
        // tvController.
        if (tvController != null) {
            if (value) {
                tvController.showProgressBar();
            } else {
                tvController.hideProgress();
            }
        }
    }

    public final void addRecordingRow(int actionString, String title) {
        // Inserts the action row at index 1, directly under the meter row, and only when content
        // rows already exist; with only the meter row, nothing is added.
        int insertedIndex = 1;
        TitleRow actionRow = new TitleRow(actionString, title, false, true);

        if (rowsAdapter.size() > 1) {
            rowsAdapter.add(insertedIndex, actionRow);
            // A change is then signalled for the single row at the insert index.
            rowsAdapter.notifyArrayItemRangeChanged(insertedIndex, 1);
        }
    }

    /**
     * Inner class holding a reference to this fragment; an instance is created in the
     * recordingFilter field initializer and passed to RecordingScheduleGrid.
     */
    public final class RecordingsRowSource {
        /** The fragment whose rows this source loads. */
        public final ManageRecordingsFragment2 owner = ManageRecordingsFragment2.this;
    }
}
