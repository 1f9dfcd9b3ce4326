/*
 * Presents the recording flows for the TV manage-recordings screen by turning each
 * RecordingController callback into a UI step. Screens and action sheets are pushed through the
 * navigator cast to UiFragmentNavigator, and prompts are shown as alerts whose results go to
 * listener objects that hold this controller. Progress and screen-on calls are forwarded to
 * tvController cast to TvControllerFragment. Both references are set in the constructor and
 * cleared by release, so the presenting and progress methods have to run before release.
 */
package app.recording.ui;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.drm.DispatchTask;
import app.loginalert.AlertConfigs;
import app.mobile.callbacks.ActionCallbackListener;
import movies.ActionSheet;
import app.playback.CatchupRecordingConsumer;
import app.tv.mainnav.BaseProfileFragment;
import app.tv.mainnav.AnimationHost;
import options.EpisodeRecordingOptionsFragment;
import app.ui.recording.RecordingOptionsFragment;
import options.SeriesRecordingOptionsFragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import app.callbacks.ActionCallback;
import com.symerex.client.connect.core.recording.RecordingController;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingOption;
import com.symerex.client.connect.core.recording.RecordingStatusCallback;
import com.symerex.client.connect.core.recording.SeriesOptionsNavigator;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.recording.SeriesRecordingHolder;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiActionHandler;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.util.StringUtils;

public final class ManageRecordingsController extends RecordingController {

    /**
     * Every push in this class casts this to UiFragmentNavigator, so the object passed in has to
     * implement that type or the cast throws.
     */
    public AnimationHost navigator;
    /**
     * The four progress methods cast this to TvControllerFragment; release sets it to null.
     */
    public UiActionHandler tvController;

    public ManageRecordingsController(Context applicationContext, AnimationHost navigator, UiActionHandler tvController) {
        super(applicationContext);
        this.navigator = navigator;
        this.tvController = tvController;
    }

    /**
     * Fills the series holder and callback into the fragment's fields before it is pushed; unlike
     * the other option screens, no cancelAction call comes first.
     */
    @Override
    public final void showSeriesOptions(SeriesRecordingHolder recordingModel, RecordingStatusCallback recordingManager) {
        RecordOptionsFragment recordOptionsFragment = new RecordOptionsFragment();
        recordOptionsFragment.model = recordingModel;
        recordOptionsFragment.recordingManager = recordingManager;
        ((UiFragmentNavigator) navigator).pushUiFragment(recordOptionsFragment, true);
    }

    @Override
    public final void showRecordingOptions(ContentData contentData, RecordingStatusCallback recordingManager) {
        RecordingController.cancelAction(recordingManager);

        RecordingOptionsFragment recordOptionsFragment;
        // The asset id picks the screen. A non-empty series key from RecordingUtils.getSeriesKey
        // opens the series options fragment, and otherwise the episode fragment opens; both
        // receive the content through setContentData.
        if (StringUtils.isNotEmpty(RecordingUtils.getSeriesKey(contentData.assetId))) {
            recordOptionsFragment = new SeriesRecordingOptionsFragment();
        } else {
            recordOptionsFragment = new EpisodeRecordingOptionsFragment();
        }
        recordOptionsFragment.setContentData(contentData);
        ((UiFragmentNavigator) navigator).pushUiFragment(recordOptionsFragment, true);
    }

    @Override
    public final void showAssetOptions(ContentData contentData, RecordingStatusCallback recordingManager) {
        RecordingController.cancelAction(recordingManager);

        String seriesKey = contentData.getSeriesId();
        // Content without a series id gets no overlay, and the method returns after the cancel
        // call above has already run.
        if (StringUtils.isEmpty(seriesKey)) {
            return;
        }

        // Show the asset options overlay
        RecordAssetOptionsOverlayFragment overlay = new RecordAssetOptionsOverlayFragment();
        overlay.contentData = contentData;
        ((UiFragmentNavigator) navigator).pushUiFragment(overlay, true);
    }

    // Shows Manage Recordings Action Sheet for a program/event.
    @Override
    public final void showActionSheet(ContentData contentData, RecordingStatusCallback recordingManager) {
        ActionSheet actionSheet = new ActionSheet();
        actionSheet.title = ClientUtils.getDisplayTitle(contentData);
        // A selection on the sheet is routed through DispatchTask, built with this controller, the
        // callback, the content and the value 1.
        actionSheet.actionListener = new DispatchTask(this, recordingManager, contentData, 1);

        BaseProfileFragment fragment = ((UiFragmentNavigator) navigator).getCurrentFragment();

        // The subtitle comes from the current fragment's screen name only when that fragment
        // exists, is visible and the name has text; otherwise the subtitle stays unset.
        if (fragment != null && fragment.isVisible()) {
            String screenName = fragment.getScreenName();
            if (StringUtils.hasText(screenName)) {
                actionSheet.subtitle = screenName;
            }
        }

        ((UiFragmentNavigator) navigator).pushActionSheet(actionSheet);
    }

    @Override
    public final void attachFragmentManager(FragmentManager fragmentManager) {
        // Always throws UnsupportedOperationException, so callers must not hand a FragmentManager
        // to this controller; screens are shown through the navigator instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void promptExtraTime(ContentData contentData, boolean autoExtend, RecordingOption extraTimeCallback, SeriesOptionsNavigator listener) {
        // When autoExtend is true, a cancelable alert opens and its result goes to
        // CatchupRecordingConsumer with the content, option and listener. When it is false,
        // SeriesExtraTimeFragment opens the extra-time dialog with both UI references.
        if (autoExtend) {
            AlertConfigs.AlertConfigImpl alert = new AlertConfigs.AlertConfigImpl();
            alert.titleResId = 2132017736;
            alert.messageResId = 2132017735;
            alert.setButtons(2132019150, -1, 2132018297);
            alert.cancelable = true;
            alert.resultListener = new CatchupRecordingConsumer(this, contentData, extraTimeCallback, listener);
            alert.show();
        } else {
            SeriesExtraTimeFragment.showExtraTimeDialog(contentData, extraTimeCallback, navigator, tvController, listener);
        }

    }

    /**
     * This method and the three other progress methods only delegate to tvController cast to
     * TvControllerFragment.
     */
    @Override
    public final void showProgressBar() {
        ((TvControllerFragment) tvController).showProgressBar();
    }

    @Override
    public final void hideProgress() {
        ((TvControllerFragment) tvController).hideProgress();
    }

    @Override
    public final void release() {
        // After both fields are cleared, the methods that cast and use them can no longer present
        // anything.
        if (navigator != null) {
            navigator = null;
        }

        if (tvController != null) {
            tvController = null;
        }
    }

    @Override
    public final void showQuotaExceeded(ActionCallback dispatchedTask, RecordingStatusCallback recordingManager) {
        // A negative available time is clamped to 0 before formatting. For example, a summary of
        // -15 is shown as 0, and 42 is shown as 42.
        long timeAvailable = Math.max(RecordingManager.INSTANCE.getStorage().getUsageSummary().time_available, 0L);

        // Prepare the alert dialog
        AlertConfigs.AlertConfigImpl alertConfigImpl = new AlertConfigs.AlertConfigImpl();
        alertConfigImpl.titleResId = 2132017348;
        // The template is formatted with two placeholders: {TIME_AVAILABLE} takes the clamped
        // value, and {CARRIER_PHONE_NUMBER} takes a string read from the same dictionary.
        alertConfigImpl.message = AppManager.INSTANCE.clientDictionary().format(2132019035, ImmutableMap.of("{TIME_AVAILABLE}", String.valueOf(timeAvailable), "{CARRIER_PHONE_NUMBER}", AppManager.INSTANCE.clientDictionary().getString(2132017407)));
        alertConfigImpl.setButtons(2132018772, 2132018771, 2132018048);
        alertConfigImpl.cancelable = true;
        // The user's answer goes to ActionCallbackListener together with the dispatched task and
        // the callback, with the value 2.
        alertConfigImpl.resultListener = new ActionCallbackListener(this, dispatchedTask, recordingManager, 2);
        alertConfigImpl.show();
    }

    @Override
    public final void hideProgressAndClearScreenOn() {
        ((TvControllerFragment) tvController).hideProgressAndClearScreenOn();
    }

    @Override
    public final void showProgressAndKeepScreenOn() {
        ((TvControllerFragment) tvController).showProgressAndKeepScreenOn();
    }
}
