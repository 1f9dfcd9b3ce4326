/*
 * Routes several unrelated callbacks through one class whose four Object fields are reinterpreted
 * for each entry point and cast back on use. The four-argument constructor sets type 1, which
 * makes accept resume or start playback. The five-argument constructor takes the type as its last
 * argument, and any type other than 1 makes accept forward a loaded program to a MediaSession.
 * onStatusChanged and onAlertAction ignore type and cast the fields to recording-tile and
 * login-error objects instead. A caller must therefore pass arguments in the order the receiving
 * method expects, or the casts throw ClassCastException.
 */
package com.symerex.client.connect.core.login;

import app.playback.MultiActionRunnable;
import app.playback.PlaybackHelper;
import app.playback3.ContentPlaybackState;
import app.playback3.DialogDismissHandler;
import app.playback3.DialogState;
import app.loginalert.AlertConfigs;
import app.loginalert.BaseAlert;
import app.dispatch.MovieItem;
import app.mediasession.callback.MediaSession;
import app.recordings.ui.RecordingTileAdapter;

import android.util.TimingLogger;

import functions.ErrorHandler;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.LoggingCallback;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.core.recording.RecordingStatusCallback;
import com.symerex.client.connect.tv.ResumeHelper;
import com.symerex.client.rest.data.ProgramData;

import kotlin.jvm.functions.Function1;

/**
 * Callback shared by several flows; the type passed to the constructor selects the one handled by accept.
 */
public final class LoginContentCallback implements BaseAlert.Callback, ErrorHandler,
        RecordingStatusCallback {

    /**
     * Selects the accept branch: 1 resumes playback, and any other value handles a loaded program.
     */
    public final int type;

    public final Object controller;
    public final Object userExperience;
    public final Object contentData;
    public final Object extra;

    /**
     * Creates the callback that resumes or starts playback of the given content.
     */
    public LoginContentCallback(ResumeHelper resumeHelper, UserExperienceModel userExperience,
                         ContentData contentData, String mediaSessionId) {
        this.type = 1;
        this.controller = resumeHelper;
        this.userExperience = userExperience;
        this.contentData = contentData;
        this.extra = mediaSessionId;
    }

    @Override
    public final void accept(Object o) {
        switch (this.type) {
            case 1: {
                ResumableContent resumableContent = (ResumableContent) o;
                ResumeHelper resumeHelper = (ResumeHelper) controller;
                final ContentData contentData = (ContentData) this.contentData;

                // Resumable content restarts at the saved position and returns without reaching
                // the dialog path below.
                if (resumableContent.resumable) {
                    boolean isCatchup = ResumableContent.Type.CATCHUP.equals(resumableContent.type);
                    UserExperienceModel userExperienceModel = (UserExperienceModel) this.userExperience;
                    boolean isLiveMode = UserExperienceModel.Mode.LIVE_MODE == userExperienceModel.mode;
                    long playbackPosition = userExperienceModel.position;

                    ContentPlaybackState playbackState = new ContentPlaybackState(contentData);
                    // Integer division truncates, so a stored position of 90500 becomes 90.
                    playbackState.resumePosition = playbackPosition / 1000;
                    playbackState.resumed = true;
                    // Catch-up is flagged only outside live mode; in live mode forceLiveMode is
                    // set instead, so the two are never both true.
                    playbackState.catchup = isCatchup && !isLiveMode;
                    playbackState.forceLiveMode = isLiveMode;
                    playbackState.startOver = false;

                    PlaybackHelper playbackHelper =
                            new PlaybackHelper(resumeHelper.navigator, resumeHelper.host);
                    playbackHelper.startPlayback(playbackState);
                    return;
                }

                // Non-resumable content goes through a MultiActionRunnable built with the media
                // session id held in extra and kind 5.
                MultiActionRunnable linearAction = new MultiActionRunnable(resumeHelper, (String) this.extra, contentData, 5);
                // resumable is always false here, because the resumable case has already returned,
                // so only the type decides: any type other than STARTOVER runs the action at once.
                if (resumableContent.type != ResumableContent.Type.STARTOVER ||
                        resumableContent.resumable) {
                    linearAction.run();
                } else {
                    // A startover request first parks the action. If a dialog is already showing,
                    // the newer action replaces the parked one and no second alert opens.
                    DialogState.pendingAction = linearAction;
                    if (!DialogState.isShowing) {
                        AlertConfigs.AlertConfigImpl alertConfig = new AlertConfigs.AlertConfigImpl();
                        alertConfig.titleResId = 2132018995;
                        alertConfig.messageResId = 2132018994;
                        alertConfig.positiveButtonResId = 2132018333;
                        alertConfig.setNotCancelable();
                        alertConfig.callback = new LoggingCallback(10);
                        alertConfig.onDismiss = new DialogDismissHandler();
                        alertConfig.show();
                    }
                }
                return;
            }
            // In this branch extra holds the MediaSession, controller its params, userExperience a
            // TimingLogger and contentData the Channel, as stored by the five-argument
            // constructor.
            default: {
                ProgramData programData = (ProgramData) o;
                MediaSession mediaSession = (MediaSession) this.extra;
                MediaSession.MediaSessionParams params = (MediaSession.MediaSessionParams) controller;
                TimingLogger logger = (TimingLogger) userExperience;
                Channel channel = (Channel) contentData;

                mediaSession.onProgramLoaded(params, logger, channel, programData);
            }
        }
    }

    /**
     * Updates the recording view once the status change succeeded.
     */
    @Override
    public final void onStatusChanged(int i, String str, boolean z2) {
        RecordingTileAdapter recordingTileAdapter = (RecordingTileAdapter) extra;
        RecordingTileAdapter.RecordingViewHolder recordingViewHolder = (RecordingTileAdapter.RecordingViewHolder) controller;
        ContentData contentData = (ContentData) userExperience;
        MovieItem movieItem = (MovieItem) this.contentData;
        // Actions are rebound only when the status change succeeded; otherwise the tile is left as
        // it was.
        if (z2) {
            recordingTileAdapter.bindActions(recordingViewHolder, contentData, movieItem);
        } else {
            recordingTileAdapter.getClass();
        }
    }

    /**
     * Forwards the login error alert action to LoginController.
     */
    @Override
    public final void onAlertAction(int i) {
        Function1 function1 = (Function1) userExperience;
        LoginError loginError = (LoginError) contentData;
        LoginController.handleLoginErrorAction((String) extra, (LoginController) controller, function1, loginError, i);
    }

    /**
     * The first argument goes into extra and the next three into controller, userExperience and
     * contentData, which differs from the order the four-argument constructor uses.
     */
    public LoginContentCallback(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.type = i;
        this.extra = obj;
        this.controller = obj2;
        this.userExperience = obj3;
        this.contentData = obj4;
    }
}
