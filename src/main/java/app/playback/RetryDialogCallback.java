/*
 * Answers the retry dialog raised by BackgroundPlaybackFragment.MediaErrorHandler, reaching the
 * fragment through that parent. Cancel pops the current screen. Retry resumes pending playback or
 * handles the original error again. Both answers clear the fragment's activeDialog.
 */
package app.playback;

import app.playback3.ContentPlaybackState;
import app.seekthumb.MediaSource;
import com.symerex.client.connect.core.datasources.ContentData;
import app.loginalert.ErrorListener;

/**
 * Provide the callback response
 * <p/>
 * Cancel callback -> pop the screen stack
 * <p/>
 * Retry callback -> a) replay pending playback or b) handle the media error again
 */
public final class RetryDialogCallback implements ErrorListener.RetryCallback
{
    public final String tag;
    public final CharSequence title;
    public final long position;
    public final BackgroundPlaybackFragment.MediaErrorHandler parent;

    public RetryDialogCallback(BackgroundPlaybackFragment.MediaErrorHandler parent, long position, CharSequence title, String tag)
    {
        this.parent = parent;
        this.position = position;
        this.title = title;
        this.tag = tag;
    }

    @Override
    public void onCancel()
    {
        parent.fragment.screenStack.popFragment(false);
        parent.fragment.activeDialog = null;
    }

    @Override
    public void onRetry()
    {
        if (parent.fragment.pendingPlayback != null)
        {
            // resume failed playback
            MediaSource source = parent.fragment.pendingPlayback;
            PlaybackHelper playbackHelper = new PlaybackHelper(parent.fragment.screenStack, parent.fragment.playbackManager);
            // Catchup sources resume their program content; all other sources resume their main
            // content.
            ContentData data = (source.isCatchup()) ? source.programContent : source.content;

            ContentPlaybackState playbackState = new ContentPlaybackState(data);
            playbackState.visible = true;
            // The stored position is divided by 1000 before it is used as the resume point, so
            // 125000 becomes 125; playback starts visible and automatic.
            playbackState.resumePosition = parent.fragment.playbackPosition / 1000L;
            playbackState.autoPlay = true;
            playbackHelper.startPlayback(playbackState);

            // After playback starts, a DispatchRunnable2 in mode 0 is posted to the fragment's
            // main handler, so it runs on a later turn of that handler's loop rather than inside
            // this callback.
            parent.fragment.mainHandler.post(new DispatchRunnable2(parent.fragment, 0));
        }
        else
        {
            // With nothing pending, the error count is reset to zero and the original error is
            // handled again, with this same callback passed for the next dialog.
            parent.errorCount = 0;
            parent.handleMediaError(position, title, tag, this);
        }

        parent.fragment.activeDialog = null;
    }
}
