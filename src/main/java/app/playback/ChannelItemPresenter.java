/*
 * Presents channel rows and handles channel selection. Restricted content that needs age
 * verification shows a blocking alert and stops there. Any other selection launches playback
 * through PlaybackLauncher, with a separate path for hidden channels. The hidden flag also blanks
 * the content view when binding. Accessibility binding builds spoken descriptions for the program
 * and row views from the item's fields and string resources.
 */
package app.playback;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;
import com.symerex.client.util.StringUtils;

import app.account.migration.ErrorCodeBuilder;
import app.channelrow.ChannelItem;
import app.channelrow.ChannelRowPresenter;
import app.channelrow.ChannelViewHolder;
import app.dispatch.CallbackDispatcher2;
import app.loginalert.AlertConfig;
import app.loginalert.AlertConfigs;
import app.tv.flow.PlaybackLauncher;
import app.tv.flow.PlaybackRequest;

public final class ChannelItemPresenter extends ChannelRowPresenter
{
    public final UiFragmentNavigator host;
    public final TvControllerFragment tvView;
    /**
     * Set once at construction; it selects the hidden-channel handling in isHidden,
     * onChannelSelected and bindContent.
     */
    public final boolean hidden;

    public ChannelItemPresenter(UiFragmentNavigator host, TvControllerFragment tvView, boolean hidden)
    {
        this.host = host;
        this.tvView = tvView;
        this.hidden = hidden;
    }

    @Override
    public final boolean isHidden()
    {
        return hidden;
    }

    @Override
    public final void onChannelSelected(ContentData selectedChannel, boolean restricted)
    {
        // The alert appears only when the caller marks the selection restricted and the content
        // itself requires age verification; restricted content without that requirement falls
        // through to a normal launch.
        if (restricted && selectedChannel.requiresAgeVerification())
        {
            AlertConfig alert = new AlertConfigs.AlertConfigImpl();
            alert.titleResId = 2132018759;
            ErrorCodeBuilder errorCode = new ErrorCodeBuilder("MED");
            errorCode.setSubCode(29);
            alert.errorCode = errorCode.toDisplayString();
            alert.positiveButtonResId = 2132018533;
            alert.blocking = true;
            alert.callback = new CallbackDispatcher2(this, 2);
            alert.show();
            // Returning here keeps playback from launching while the blocking alert is up.
            return;
        }
        if (hidden)
        {
            // An unavailable hidden channel only gets a long toast; no playback request is built.
            if (!selectedChannel.isAvailable())
            {
                ToastHelper.show(host.getActivity(),
                        resources.getString(2132017349),
                                 ToastHelper.Duration.LONG);
                return;
            }
            // Hidden channels go through a PlaybackRequest with hiddenChannel set, while visible
            // ones use the launcher overload that takes the content directly with a true flag.
            final PlaybackRequest playbackRequest = new PlaybackRequest(selectedChannel);
            playbackRequest.hiddenChannel = true;
            PlaybackLauncher.launch(playbackRequest, host, tvView);
        }
        else
        {
            PlaybackLauncher.launch(selectedChannel, host, tvView, true);
        }
    }

    @Override
    public final void bindContent(ChannelViewHolder holder, ContentData item)
    {
        if (hidden)
        {
            // Hidden rows get their content view set to GONE instead of being filled; the
            // superclass binding runs only for visible rows.
            holder.getContentView().setVisibility(View.GONE);
        }
        else
        {
            super.bindContent(holder, item);
        }
    }

    @Override
    public final void bindAccessibility(ChannelViewHolder holder, ChannelItem item)
    {
        // The program description joins number, name, title, time slot, a resource string followed
        // directly by the airing state, and the description, with colons between the parts.
        holder.getProgramView().setContentDescription(StringUtils.concat(
                item.number, ":", item.name, ":", item.title, ":",
                item.timeSlot, ":", resources.getString(2132017228), item.airingState, ":",
                item.description));

        String favorited = "";
        // A favorite item gets a resource string only while favorites mode is available, and an
        // empty string otherwise; a non-favorite always gets a different resource string.
        if (item.favorite)
        {
            favorited = ClientUtils.isFavoritesModeAvailable()
                    ? resources.getString(2132019011)
                    : "";
        }
        else
        {
            favorited = resources.getString(2132019013);
        }

        // This reads the program description set just above, so that assignment must come first; a
        // locked item gets one more resource string at the end.
        holder.getRowView().setContentDescription(StringUtils.concat(
                favorited,
                resources.getString(2132018515),
                holder.getProgramView().getContentDescription(),
                !item.unlocked ? resources.getString(2132018538) : ""
        ));
    }
}
