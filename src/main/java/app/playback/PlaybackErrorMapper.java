/*
 * Maps a playback failure to the Completable that should follow it. A PlaybackException with code
 * 14, when retry is allowed, ends quietly with an empty Completable. Any other error searches
 * upward for a nearby channel, starting from the content's channel, on the io scheduler. The
 * result is moved to the main thread and handed to a ResponseTransformer in mode 1 built on the
 * playback helper.
 */
package app.playback;

import app.dispatch.ResponseTransformer;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import schedulers.AppSchedulers;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;
import functions.MapFunction;
import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;

public final class PlaybackErrorMapper implements MapFunction
{
    public final PlaybackHelper playbackPresenter;
    public final boolean allowRetry;
    public final ContentData content;

    public PlaybackErrorMapper(PlaybackHelper playbackPresenter, boolean allowRetry, ContentData content)
    {
        this.playbackPresenter = playbackPresenter;
        this.allowRetry = allowRetry;
        this.content = content;
    }

    @Override
    public Object apply(Object obj)
    {
        // The argument must be a Throwable or the cast fails. Errors that are not a
        // PlaybackException, and code 14 when retry is off, all take the channel search path.
        Throwable throwable = (Throwable) obj;

        PlaybackHelper playbackHelper = playbackPresenter;
        // Only error code 14 with retry allowed returns the empty Completable instead of starting
        // a channel search.
        if (allowRetry && throwable instanceof PlaybackException && ((PlaybackException) throwable).getErrorCode() == 14)
        {
            return CompletableEmpty.INSTANCE;
        }
        else
        {
            // try the nearby channel
            return new SingleFlatMapCompletable(
                    CurrentChannelProvider.findNearbyChannel(content.channelId, AppSchedulers.ioScheduler, TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP, true).observeOn(SchedulerProvider.mainThread()),
                    new ResponseTransformer(playbackHelper, 1));
        }
    }
}
