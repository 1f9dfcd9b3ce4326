/*
 * Chains the batch-by-batch search for a playable channel. It is applied to the Result2 of one
 * batch's search. An empty result starts the search of the next batch through
 * AnimationHost.findChannelInBatch, using the same scheduler and channel list. A found channel is
 * passed on wrapped in a Single of Result2.Success. Its state is fixed at construction.
 */
package app.playback;

import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.Result2;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

public final class ChannelBatchFinder implements Function
{
    public final int batchIndex;
    public final List channels;
    public final Scheduler scheduler;

    public ChannelBatchFinder(final int batchIndex, final Scheduler scheduler,
                              final List channels)
    {
        this.batchIndex = batchIndex;
        this.channels = channels;
        this.scheduler = scheduler;
    }

    @Override
    public final Object apply(Object _item)
    {
        Result2 item = (Result2) _item;
        Logger2.getInstance().debug("o", "Batch #{}",
                                    batchIndex);
        //  The current batch came back empty - ask the next batch for a channel
        if (item instanceof Result2.Empty)
        {
            // The index only moves forward by one: an empty result for batch 2 starts batch 3, and
            // each further empty batch adds one more link to the chain.
            return AnimationHost.findChannelInBatch(batchIndex + 1, scheduler, channels);
        }

        // Any result that is not Empty is cast as a Success holding a Channel, so another Result2
        // subtype here would throw ClassCastException.
        Channel channel = (Channel) ((Result2.Success) item).value;
        Logger2.getInstance().debug("o", "Found channel with unrestricted content: {}", channel.id);
        //  Found an available channel - use it
        return Single.just(new Result2.Success<>(channel));
    }
}
