/*
 * Plays the next catchup or recorded program, or opens the series extra time dialog, depending on
 * which callback runs. The meaning of the three Object fields depends on that callback, and each
 * method casts them without checking. In accept, a Result2 holding a program and recording pair
 * leads either to continuation playback at an offset computed from two recordings' time ranges, or
 * to loading the fallback channel. In onResult, result code -1 opens the series extra time dialog.
 * A caller must therefore build each instance with field types that match the callback it will
 * serve.
 */
package app.playback;

import app.loginalert.BaseAlert;
import app.media2.PlaybackController;
import app.playback3.ContentPlaybackState;
import app.recording.ui.ManageRecordingsController;
import app.recording.ui.SeriesExtraTimeFragment;
import app.tv.mainnav.AnimationHost;
import functions.ErrorHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.MediaPlaybackUtil;
import com.symerex.client.connect.core.recording.RecordingUpdateCallback;
import com.symerex.client.connect.core.recording.RecordingOption;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.recording.SeriesOptionsNavigator;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiActionHandler;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import kotlin.Pair;

/**
 * Plays the next catchup or recorded program when it is available, or opens the
 * series extra time dialog when an alert is confirmed.
 */
public final class CatchupRecordingConsumer implements ErrorHandler, BaseAlert.ResultListener {
    /**
     * Cast to TvControllerFragment in accept and to ManageRecordingsController in onResult, so a
     * mismatched type throws ClassCastException.
     */
    public final Object firstItem;
    public final ContentData content;
    public final Object secondItem;
    /**
     * In accept this is the Recording that just ended, used for its time range. In onResult it is
     * cast to SeriesOptionsNavigator and passed to the dialog as the update callback.
     */
    public final Object recording;

    /**
     * Constructor.
     *
     * @param firstItem The TV controller or the recordings controller.
     * @param content The content of the program.
     * @param secondItem The UI fragment navigator or the series options navigator.
     * @param recording The recording or the recording update callback.
     */
    public CatchupRecordingConsumer(Object firstItem, ContentData content, Object secondItem,
            Object recording) {
        this.firstItem = firstItem;
        this.content = content;
        this.secondItem = secondItem;
        this.recording = recording;
    }

    @Override
    public void accept(Object result2) {
        Result2 result = (Result2) result2;
        boolean isSuccess = result instanceof Result2.Success;
        // Both casts run before the success check because the failure branch also needs them to
        // load the fallback channel.
        TvControllerFragment sp = (TvControllerFragment) firstItem;
        UiFragmentNavigator uiNavigator = (UiFragmentNavigator) secondItem;
        if (isSuccess) {
            Pair pair = (Pair) ((Result2.Success) result).value;
            ProgramData program = (ProgramData) pair.getFirst();
            Recording catchupRecording = (Recording) pair.getSecond();
            ContentData activeContent = sp.getUserExperience().lastContent;
            // Only continue if the content passed in is still the one that is playing.
            if (content == activeContent) {
                boolean canStartOver = MediaPlaybackUtil.isStartoverAvailable(program,
                        PlaybackController.getInstance().session);
                // Catchup being enabled is enough on its own, while start-over also needs
                // canStartOver for the current session. A null recording always falls through to
                // the fallback channel.
                if (catchupRecording != null && (program.is_catchup_enabled
                                        || (program.is_startover_enabled && canStartOver))) {
                    RecordingUtils.TimeRange originalRange =
                            RecordingUtils.getTimeRange((Recording) recording);
                    RecordingUtils.TimeRange newRange =
                            RecordingUtils.getTimeRange(catchupRecording);
                    // The offset is the overlap of the old recording's end past the new one's
                    // start. For example, an old end of 1000 and a new start of 900 resume at 100,
                    // and a new start after the old end clamps to 0.
                    long catchUpOffset = Math.max(0L, originalRange.end - newRange.start);
                    ContentData newContent = ContentDataMapper.fromProgram(program);
                    PlaybackHelper playbackHelper = new PlaybackHelper(uiNavigator, sp);
                    ContentPlaybackState state = new ContentPlaybackState(newContent);
                    // The new program starts at that offset as a continuation and begins playing
                    // without user action.
                    state.resumePosition = catchUpOffset;
                    state.isContinuation = true;
                    state.autoPlay = true;
                    playbackHelper.startPlayback(state);
                } else {
                    // Catchup and start-over both unavailable, or no recording returned.
                    new PlaybackHelper(uiNavigator, sp).loadFallbackChannel(false);
                }
            }
        } else {
            // A failed lookup is logged, and playback moves to the fallback channel instead of
            // stopping.
            Logger2.getInstance().log("O", "Next catchup/recording program is not available");
            new PlaybackHelper(uiNavigator, sp).loadFallbackChannel(false);
        }
    }

    @Override
    public void onResult(int resultCode) {
        ManageRecordingsController controller = (ManageRecordingsController) firstItem;
        // Any other result code does nothing.
        if (resultCode == -1) {
            // The controller's own navigator and TV controller are passed to the dialog, not
            // values stored in this object.
            AnimationHost animationHost = controller.navigator;
            UiActionHandler screenHelper = controller.tvController;
            RecordingOption navigator = (RecordingOption) secondItem;
            SeriesOptionsNavigator updateCallback = (SeriesOptionsNavigator) recording;
            SeriesExtraTimeFragment.showExtraTimeDialog(content, navigator, animationHost, screenHelper, updateCallback);
        }
    }
}
