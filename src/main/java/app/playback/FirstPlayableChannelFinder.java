/*
 * Finds the first channel, in the order of the stored list, whose currently airing program is not
 * parentally restricted and which EpgUtils reports as playable. The programs are first mapped to
 * ContentData and indexed by channel id, keeping only those that are airing. The channel list is
 * then scanned in order. The first match is returned as a Single of Success, or a Single of Empty
 * when no channel qualifies.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.connect.core.epg.EpgUtils;
import com.symerex.client.connect.core.parental.ParentalControl;
import com.symerex.client.connect.core.util.Result2;
import com.symerex.client.rest.data.liteEpg.LiteProgramData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Single;

public final class FirstPlayableChannelFinder implements Function
{
    public final ArrayList channels;

    public FirstPlayableChannelFinder(final ArrayList channels)
    {
        this.channels = channels;
    }

    @Override
    public final Object apply(Object _item)
    {
        final List<LiteProgramData> item = (List<LiteProgramData>) _item;

        Map<String, ContentData> lookup = new HashMap<>();
        for (LiteProgramData d : item)
        {
            ContentData resultInfo = ContentDataMapper.fromProgram(d);
            if (resultInfo.isAiring())
            {
                String id = d.channelId;
                // If two airing programs share a channel id, the later one in the list overwrites
                // the earlier one in the map.
                lookup.put(id, resultInfo);
            }
        }

        for (Channel c : (ArrayList<Channel>) channels)
        {
            ContentData i = lookup.get(c.id);
            if (i == null)
            {
                // A channel with no airing program in this input is skipped rather than treated as
                // unrestricted.
                continue;
            }
            // Both checks must pass. For example, a playable channel whose airing program is
            // restricted is passed over, and the scan moves on to the next channel.
            if (!ParentalControl.isRestricted(i) && EpgUtils.isPlayable(c))
            {
                // Found an available channel - use it
                return Single.just(new Result2.Success<>(c));
            }
        }
        //  No unrestricted playable channel found
        return Single.just(Result2.Empty.INSTANCE);
    }
}
