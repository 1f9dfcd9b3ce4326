/*
 * Shows series recording options for recorded episodes. onCreate sets layout mode 2, installs a
 * CallbackDispatcher3 as listener and titles the page from the content's series name.
 * loadSeriesDetails refreshes the recorded list on the IO scheduler, then on the main thread runs
 * SwitchTask on completion or SwitchCallback on error. showRecordings fills the rows from
 * contentList, sets up the record button and posts a PositionRunnable to scroll to the row
 * matching seriesId, or shows an empty-state message instead. The one refreshObserver is disposed
 * before each reload and in onDestroyView.
 */
package app.ui.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.rxjava3.core.Completable;
import app.dispatch.CallbackDispatcher3;
import app.dispatch.SwitchCallback;
import app.dispatch.SwitchTask;
import schedulers.SchedulerProvider;
import localization.ClientDictionary;
import app.tv.rows.ContentRowItem;
import app.ui.content.ClickDispatcher;
import schedulers.AppSchedulers;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingRequest;
import com.symerex.client.connect.core.util.FocusHelper;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

public class SeriesRecordingDetailsFragment extends RecordingOptionsFragment {
    public static final int DEFAULT_MODE = 0;
    /**
     * Compared against each item's seriesData.id in showRecordings to choose the row to scroll to;
     * a null seriesId matches no row.
     */
    public String seriesId;
    /**
     * Created with the fragment and installed as listener in onCreate.
     */
    public final CallbackDispatcher3 refreshTask = new CallbackDispatcher3(this, 12);
    public CallbackCompletableObserver refreshObserver;

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK: back disposes pending recording actions, then the base class
        // handles the key as usual.
        if (keyEvent.getKeyCode() == 4) {
            RecordingActionHandler recordingActionHandler = recordingActions;
            if (recordingActionHandler != null) {
                recordingActionHandler.dispose();
            }
        }
        return super.handleKeyEvent(keyEvent);
    }

    @Override
    public final String getFragmentTag() {
        return "c";
    }

    /**
     * A retry from the base class's error flow reloads the recorded list.
     */
    @Override
    public final void onRetryRequested() {
        loadSeriesDetails();
    }

    @Override
    public final void setupViews() {
        if (recordingRequest != null) {
            ClientDictionary clientDictionary = AppManager.appDependencies.getClientDictionary();
            String clientDictionaryString = clientDictionary.getFormatted(2132018803, ImmutableMap.of(contentTitle, "{SERIES_TITLE}"));
            titleView.setText(clientDictionaryString);
            // The accessibility description combines the formatted title with a second dictionary
            // string.
            titleView.setContentDescription(StringUtils.toContentDescription(clientDictionaryString, clientDictionary.getString(2132017214)));
        }
    }

    @Override
    public final String getScreenName() {
        return "Series Recording Details" + "/" + "Recorded";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Set before super.onCreate so both are in place when base creation runs.
        this.layoutMode = 2;
        this.listener = this.refreshTask;
        // The page names the series: a recorded episode's content carries it as its series name.
        if (this.recordingRequest != null && StringUtils.isNotEmpty(this.recordingRequest.getContent().seriesName)) {
            this.contentTitle = this.recordingRequest.getContent().seriesName;
        }
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        FlowAction flowAction = this.flowAction;
        if (flowAction != null) {
            if (StringUtils.isBlank(flowAction.getSeriesId())) {
                Logger2.getInstance().log(getFragmentTag(), "series id in deeplink is not valid : {}", this.flowAction.deepLink);
            } else {
                loadSeriesDetails();
            }
        }
        return onCreateView;
    }

    @Override
    public final void onDestroyView() {
        // Any pending refresh is disposed once the view is torn down, so its callbacks stop
        // arriving.
        super.onDestroyView();
        CallbackCompletableObserver callbackCompletableObserver = this.refreshObserver;
        if (callbackCompletableObserver != null) {
            DisposableHelper.dispose(callbackCompletableObserver);
            this.refreshObserver = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On a first resume, a request that is absent or already loaded is shown directly;
        // otherwise, and on every resume once initialized, the list is reloaded.
        if (!this.initialized) {
            RecordingRequest scheduleRequest = this.recordingRequest;
            if (scheduleRequest == null || scheduleRequest.loaded) {
                showRecordings();
                return;
            }
        }
        loadSeriesDetails();
    }

    public final void loadSeriesDetails() {
        CallbackCompletableObserver callbackCompletableObserver = this.refreshObserver;
        if (callbackCompletableObserver != null) {
            DisposableHelper.dispose(callbackCompletableObserver);
            this.refreshObserver = null;
        }
        this.loadingIndicator.show();
        // The refresh runs on the IO scheduler and its results arrive on the main thread.
        Completable completion = this.recordingRequest.refreshRecorded().subscribeOn(AppSchedulers.ioScheduler).observeOn(SchedulerProvider.mainThread());
        SwitchTask switchTask = new SwitchTask(this, 3);
        // SwitchCallback receives errors and SwitchTask runs on completion, following
        // CallbackCompletableObserver's argument order.
        this.refreshObserver = new CallbackCompletableObserver(new SwitchCallback(this, 8), switchTask);
        completion.subscribe(this.refreshObserver);
    }

    public final void showRecordings() {
        if (StringUtils.isNotEmpty(this.contentList)) {
            // Cleared first so repeated calls rebuild the rows instead of appending to them.
            this.rowAdapter.clear();
            ContentRowItem contentRowItem = null;
            for (ContentData contentData : this.contentList) {
                // When several items match, contentRowItem ends up holding the last match.
                if (contentData.seriesData.id.equals(this.seriesId)) {
                    contentRowItem = new ContentRowItem(contentData);
                    this.rowAdapter.add(contentRowItem);
                } else {
                    this.rowAdapter.add(new ContentRowItem(contentData));
                }
            }
            super.updateButtons();
            // The record button is visible (0) only when the request has recording options, and
            // gone (8) otherwise.
            this.recordButton.setVisibility(StringUtils.isNotEmpty(this.recordingRequest.getRecordingOptions()) ? 0 : 8);
            View view;
            View view2;
            // A visible record button becomes the right-hand focus target of the keep and cancel
            // buttons.
            if (this.recordButton.getVisibility() == 0 && (view = this.keepButton) != null) {
                view.setNextFocusRightId(this.recordButton.getId());
            }
            if (this.recordButton.getVisibility() == 0 && (view2 = this.cancelButton) != null) {
                view2.setNextFocusRightId(this.recordButton.getId());
            }
            this.recordButton.setOnClickListener(new ClickDispatcher(this, 3));
            // Scroll to the episode that matches the requested series, if any.
            if (contentRowItem != null) {
                int iIndexOf = this.rowAdapter.indexOf(contentRowItem);
                // The scroll is posted to the grid's queue so it runs later rather than while rows
                // are being added; e.g. a match at index 3 posts PositionRunnable with 3 and kind
                // 0.
                if (iIndexOf != -1) {
                    this.rowFragment.gridView.post(new PositionRunnable(this, iIndexOf, 0));
                    return;
                }
                return;
            }
            return;
        }
        // Empty state: the rows are cleared, the description shows a formatted dictionary string
        // naming the series, and the content and button rows are hidden.
        this.rowAdapter.clear();
        this.descriptionView.setText(AppManager.appDependencies.getClientDictionary().getFormatted(2132018802, ImmutableMap.of(this.contentTitle, "{SERIES_TITLE}")));
        setDescriptionVisible(true);
        this.contentContainer.setVisibility(8);
        this.buttonRow.setVisibility(8);
        if (AppManager.features.getAccessibility().isEnabled()) {
            FocusHelper.requestFocus(this.descriptionView);
        }
    }

    /** The series' recording details: the request that the refresh fills (episodes, series content). */
    public final RecordingRequest getDetails() {
        return this.recordingRequest;
    }
}
