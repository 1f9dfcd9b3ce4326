/*
 * Shows series recording options in scheduled mode. onCreate sets layout mode 1 and installs a
 * MultiCallback as listener before base setup. loadSeriesDetails refreshes the scheduled
 * recordings with results observed on the main thread, running ActionRunnable2 on completion and
 * CallbackDispatcher3 on error. Only one refresh subscription is held, in refreshObserver, and
 * both a new load and onDestroy dispose the previous one.
 */
package app.ui.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.rxjava3.core.Completable;
import app.dispatch.CallbackDispatcher3;
import app.dispatch.MultiCallback;
import app.playback.ActionRunnable2;
import schedulers.SchedulerProvider;
import localization.ClientDictionary;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.DialogUtils;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

public class ScheduledSeriesFragment extends RecordingOptionsFragment {
    public static final int DEFAULT_MODE = 0;
    /**
     * Built once in the constructor and handed to the base class as listener in onCreate, so
     * recording actions report through it.
     */
    public final MultiCallback observerFactory;
    /**
     * Current refresh subscription, or null when none is pending; disposed before any replacement.
     */
    public CallbackCompletableObserver refreshObserver;

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK: back disposes pending recording actions, and the base class
        // still receives every key.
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
        return "f";
    }

    @Override
    public final void setupViews() {
        if (recordingRequest != null) {
            ClientDictionary clientDictionary = AppManager.appDependencies.getClientDictionary();
            titleView.setText(clientDictionary.getFormatted(2132018883, ImmutableMap.of(contentTitle, "{SERIES_TITLE}")));
        }
    }

    @Override
    public final void updateButtons() {
        super.updateButtons();
        // 8 is View.GONE; the scheduled view shows neither the record button nor the status line.
        recordButton.setVisibility(8);
        statusView.setVisibility(8);
        // With no rows there is nothing in the list to focus, so focus goes to the keep button.
        if (rowAdapter.size() == 0) {
            keepButton.requestFocus();
        }
    }

    @Override
    public final String getScreenName() {
        return "Series Recording Details" + "/" + "Scheduled";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Set before super.onCreate so both are in place when base creation runs.
        this.layoutMode = 1;
        this.listener = this.observerFactory;
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        FlowAction flowAction = this.flowAction;
        if (flowAction != null) {
            // A blank series id only logs the deep link, and no load is started from here.
            if (StringUtils.isBlank(flowAction.getSeriesId())) {
                Logger2.getInstance().log(getFragmentTag(), "series id in deeplink is not valid : {}", this.flowAction.deepLink);
            } else {
                loadSeriesDetails();
            }
        }
        return onCreateView;
    }

    @Override
    public final void onDestroy() {
        CallbackCompletableObserver callbackCompletableObserver = this.refreshObserver;
        if (callbackCompletableObserver != null) {
            DisposableHelper.dispose(callbackCompletableObserver);
            this.refreshObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.recordingRequest.loaded) {
            updateButtons();
        }
        // Reloads when the content list is empty or the fragment is already initialized; a
        // populated list on a fragment not yet initialized skips the reload.
        if (StringUtils.isEmpty(this.contentList) || this.initialized) {
            loadSeriesDetails();
        }
    }

    @Override
    public final void onSeriesClicked() {
        // Restricted mode shows a dialog instead of recording the series.
        if (ClientUtils.isRestrictedMode()) {
            DialogUtils.showRestrictedDialog();
        } else {
            this.recordingActions.recordChannelNames(this.recordingRequest.getSeries(), false, this.listener);
        }
    }

    public final void loadSeriesDetails() {
        CallbackCompletableObserver callbackCompletableObserver = this.refreshObserver;
        // Disposing the previous subscription first stops an older refresh from calling back after
        // a newer one starts.
        if (callbackCompletableObserver != null) {
            DisposableHelper.dispose(callbackCompletableObserver);
            this.refreshObserver = null;
        }
        this.loadingIndicator.show();
        Completable completion = this.recordingRequest.refreshScheduled().observeOn(SchedulerProvider.mainThread());
        ActionRunnable2 actionRunnable2 = new ActionRunnable2(this, 1);
        this.refreshObserver = new CallbackCompletableObserver(new CallbackDispatcher3(this, 13), actionRunnable2);
        completion.subscribe(this.refreshObserver);
    }

    public ScheduledSeriesFragment() {
        AppManager.appDependencies.getClientDictionary();
        this.observerFactory = new MultiCallback(this, 8);
    }
}
