/*
 * Reacts to values pushed into a BackgroundPlaybackFragment, with the reaction chosen by the mode
 * given at construction. Mode 0 takes a Long and reports a buffering error with code 826. Every
 * other mode takes a Boolean and decides whether background playback must be stopped and
 * refreshed. That decision looks at the current item, the out-of-home rules, an active emergency
 * alert and whether the background view is showing.
 */
package app.playback;

import android.view.View;

import app.eas.EasAlertManager;
import app.media2.PlaybackController;
import app.mediasession.callback.MediaSession;
import app.seekthumb.MediaSource;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.media.MediaAvailability;
import com.symerex.client.connect.core.util.ClientUtils;
import functions.ErrorHandler;

public final class BackgroundPlaybackConsumer implements ErrorHandler
{
    public final BackgroundPlaybackFragment fragment;
    public final int mode;

    public BackgroundPlaybackConsumer(BackgroundPlaybackFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object argument)
    {
        switch (mode)
        {
            case 0:
            {
                Long duration = (Long) argument;
                BackgroundPlaybackFragment fragment = this.fragment;
                Logger2.getInstance().warn("BackgroundPlaybackFragment", "Buffering for longer than 15 seconds");
                fragment.showError(826, "Buffering for longer than 15 seconds");
                break;
            }
            default:
            {
                Boolean outOfHome = (Boolean) argument;

                BackgroundPlaybackFragment fragment = this.fragment;
                MediaSource playbackItem = fragment.getPlaybackItem();
                ContentData contentData = (playbackItem != null) ? playbackItem.content : null;
                // With no playback item or no content there is nothing to check against
                // restrictions, so playback is stopped and refreshed.
                if (contentData == null)
                {
                    fragment.stopAndRefresh();
                }
                else if ((ClientUtils.isUserOutOfHome() && (!contentData.isOutOfHomeEnabled() || contentData.restricted)
                        && !MediaAvailability.isAvailableOutOfHome(contentData)) || EasAlertManager.alertActive)
                {
                    // Reached when an alert is active, or when three things hold together: the
                    // user is out of home, the content is not enabled for that or is restricted,
                    // and MediaAvailability also rejects it.
                    Logger2.getInstance().debug("BackgroundPlaybackFragment", "User Out of Home, Video stopped");
                    Logger2.getInstance().mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions");

                    // The end reason goes to the global stats and, only when a session with a
                    // player exists, to that player's own stats, so both record the interrupt.
                    MediaSession session = PlaybackController.getInstance().session;
                    if (session != null && session.player != null)
                    {
                        session.player.mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions");
                    }

                    fragment.stopAndRefresh();
                }
                else if (fragment.backgroundView != null && fragment.backgroundView.getVisibility() == View.VISIBLE)
                {
                    // Otherwise playback is reset only when the background view exists and is
                    // visible; if the view is hidden or null, nothing happens.
                    fragment.stopAndRefresh();
                }
                break;
            }
        }
    }
}
