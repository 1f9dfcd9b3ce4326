/*
 * Turns the Result2 of a channel lookup into a playback Completable. An Empty result completes at
 * once and nothing is played. A Success is passed to PlaybackHelper.buildPlayback with refresh
 * off, the last-viewed flag on and the stored fullQuality flag. PlaybackHelper.loadInitialChannel
 * applies it through a SingleFlatMapCompletable.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.Result2;

import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import io.reactivex.rxjava3.functions.Function;

public final class ChannelPlaybackMapper implements Function
{
    public final PlaybackHelper helper;
    public final boolean fullQuality;

    public ChannelPlaybackMapper(PlaybackHelper helper, boolean fullQuality)
    {
        this.helper = helper;
        this.fullQuality = fullQuality;
    }

    @Override
    public final Object apply(final Object _item)
    {
        Result2 item = (Result2) _item;
        return item instanceof Result2.Empty
                ? CompletableEmpty.INSTANCE
                : PlaybackHelper.buildPlayback(helper, (ContentData) ((Result2.Success) item).value,
                                               false, true, fullQuality);
    }
}
