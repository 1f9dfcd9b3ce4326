/*
 * Maps a loaded channel list to the initial channel choice. The list is used only for its size in
 * the debug log; the channel itself comes from AnimationHost.pickInitialChannel. A chosen channel
 * is converted to ContentData and wrapped in Success, and null becomes Empty.
 */
package app.playback;

import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.Result2;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Single;

public final class InitialChannelMapper implements Function
{
    @Override
    public final Object apply(Object _item)
    {
        List item = (List) _item;
        Logger2.getInstance().debug("o", "acquireInitialChannel: have a list of {} channels",
                                    item.size());
        Channel channel = AnimationHost.pickInitialChannel();
        return channel != null
                ? Single.just(new Result2.Success<>(com.symerex.client.connect
                                                            .core.datasources.ContentDataMapper.fromChannel(channel)))
                : Single.just(Result2.Empty.INSTANCE);
    }
}
