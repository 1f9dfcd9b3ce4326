/*
 * Handles a buffering timeout and the dismissal of the alert it raises for the playback fragment.
 * accept stops playback and shows a network-error alert whose code is built from the prefix NET
 * and sub-code 1. onError, called when the alert reports back, clears the session's alertShown
 * flag and empties the error container. It then posts a DispatchRunnable2 of kind 7 on the
 * fragment's handler, to run 100 ms later.
 */
package app.mobile.callbacks;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

import app.account.migration.ErrorCodeBuilder;
import app.loginalert.ErrorListener;
import app.playback.DispatchRunnable2;

import io.reactivex.rxjava3.functions.Consumer;

public final class PlaybackErrorHandler implements ErrorListener.Callback, Consumer<Object> {
    public final MobilePlaybackFragment fragment;

    public PlaybackErrorHandler(MobilePlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o){
        final Long value = (Long) o;
        Logger2.getInstance().debug("MobilePlaybackFragment", "Buffering timeout occured");
        // Playback is stopped before the alert is built, so the alert appears over a halted
        // player.
        fragment.stopPlayback();
        Logger2.getInstance().debug("MobilePlaybackFragment", "Showing network error Alert");
        ErrorCodeBuilder codeBuilder = new ErrorCodeBuilder("NET");
        codeBuilder.setSubCode(1);
        String errorCode = codeBuilder.toDisplayString();
        ErrorListener.Builder alert = new ErrorListener.Builder(ErrorType.NETWORK_ERROR);
        alert.titleResId = 2132018244;
        alert.messageResId = 2132018242;
        alert.setErrorCode(errorCode);
        alert.show();
    }

    @Override
    public void onError(ErrorType error) {
        fragment.playerManager.session.uiState.alertShown = false;
        fragment.errorContainer.removeAllViews();
        fragment.handler.postDelayed(new DispatchRunnable2(fragment, 7), 100);
    }
}
