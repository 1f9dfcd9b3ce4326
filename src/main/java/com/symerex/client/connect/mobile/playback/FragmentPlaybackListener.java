package com.symerex.client.connect.mobile.playback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import player.PlayerListener;

import runnables.ContentRunnable;

import session.PlaybackInfo;

/**
 * Listener that bridges the mobile player to the host fragment.
 *
 * <ul>
 *   <li>{@code playbackCompleted(ContentData)} — resets playback, closes the series
 *       recording list for recordings, and posts a runnable for the content.</li>
 *   <li>{@code playContent(ContentData)} — starts playback of the content through
 *       {@link MobilePlaybackFlowController}.</li>
 * </ul>
 */
public final class FragmentPlaybackListener implements PlayerListener {
    public final MobilePlaybackFragment fragment;
    public final PlaybackInfo playbackInfo;

    public FragmentPlaybackListener(MobilePlaybackFragment fragment, PlaybackInfo playbackInfo) {
        this.fragment = fragment;
        this.playbackInfo = playbackInfo;
    }

    @Override
    public final void playbackCompleted(ContentData contentData) {
        // Reset comes first for every content type, before the close request and the follow-up
        // runnable.
        fragment.resetPlayback();

        // item and its type must be non-null here. Only recordings close the series recording
        // list.
        if (playbackInfo.item.type.equals("recording")) {
            Intent intent = new Intent("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST");
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        }

        // Posted to the main looper so the runnable runs on the UI thread after the current work,
        // whichever thread reports completion.
        new Handler(Looper.getMainLooper()).post(new ContentRunnable(contentData, 8));
    }

    /**
     * Content started from the player never closes details on end, and the returned observer is
     * not kept.
     */
    @Override
    public final void playContent(final ContentData contentData) {
        // Use the mobile playback flow controller with a callback
        MobilePlaybackFlowController.startPlayback(
                fragment.getActivity(),
                contentData,
                new MobilePlaybackFlowController.PlaybackCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Other error types leave playback as it is; success needs no action.
                        if (e instanceof PlaybackException) {
                            // immediately reset playback if authorization check fails
                            fragment.resetPlayback();
                        }
                    }
                },
                false
        );
    }

}
