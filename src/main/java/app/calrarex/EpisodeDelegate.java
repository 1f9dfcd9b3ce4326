/*
 * Fills grid cells for catch-up episodes. createViewHolder inflates one cell and caches its
 * thumbnail, title and badge views in an EpisodeViewHolder. bindViewHolder later fills those
 * cached views from a CatchupItem: it loads the episode image, builds a title that leads with the
 * episode number parsed from the episode's season-and-episode token, attaches a click listener
 * that carries the item, and sets the badge label. The recycle and unbind hooks do no work beyond
 * casting the holder.
 */
package app.calrarex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.badge.BadgePresenter;
import app.binding.ContentBinding;
import app.dispatch.CallbackDispatcher;
import app.dispatch.CatchupItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.util.FrescoImage.FrescoImageRequest;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.connect.mobile.R;
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity;
import com.symerex.client.connect.mobile.menu.ActionClickListener;
import com.symerex.client.util.StringUtils;

import ui.modules.ModulePresenter;

public final class EpisodeDelegate implements ModulePresenter {

    public SeriesEpisodeDetailsActivity activity;

    @Override
    public final boolean hasPersistentState() { return false; }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = CallbackDispatcher.inflateLayout(
                parent, R.layout.mobile_episode_grid_item, parent, false);

        EpisodeViewHolder holder = new EpisodeViewHolder(view);
        // Looking the child views up once here keeps findViewById out of every bind.
        holder.thumbnail = (SimpleDraweeView) view.findViewById(R.id.episode_thumbnail);
        holder.titleText = (TextView) view.findViewById(R.id.episode_title);
        holder.badge = (BadgeView) view.findViewById(R.id.episode_badge);
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder abstractHolder) {
        EpisodeViewHolder holder = (EpisodeViewHolder) abstractHolder;
    }

    @Override
    public final void unbindViewHolder(RecyclerView.ViewHolder abstractHolder) {
        EpisodeViewHolder holder = (EpisodeViewHolder) abstractHolder;
    }

    @Override
    public final void bindViewHolder(Object itemObj, RecyclerView.ViewHolder abstractHolder, Activity activity, ContentBinding binding) {
        CatchupItem item = (CatchupItem) itemObj;
        EpisodeViewHolder holder = (EpisodeViewHolder) abstractHolder;

        SimpleDraweeView thumbnail = holder.thumbnail;
        // The image request is built only when the item has an episode; without one, the thumbnail
        // keeps whatever image it showed before.
        ContentData episode = item.getEpisode();
        if (episode != null) {
            FrescoImageRequest request = new FrescoImageRequest(thumbnail);
            request.setContent(episode);
            request.setImageType(2);
            request.load();
        }

        String seasonEpisode = TokenTranslationMaps.resolve(item.getEpisode(), "season_and_episode");
        String episodeNum = null;
        // The episode number follows the ':' after a two-character prefix.
        if (StringUtils.isNotEmpty(seasonEpisode)) {
            // For example, "S1: E5" splits into "S1" and " E5", and substring(2) gives "5". Any
            // other part count leaves no number. A second part shorter than two characters leaves
            // no number.
            String[] parts = seasonEpisode.split(":");
            if (parts.length == 2 && parts[1].length() >= 2) {
                episodeNum = parts[1].substring(2);
            }
        }

        // The number prefix is used only when an episode exists and a number was parsed; for
        // example, number "5" and title "Pilot" give "5. Pilot". Otherwise the plain title is
        // shown, or null text when there is no episode.
        TextView titleText = holder.titleText;
        if (episode != null && StringUtils.isNotEmpty(episodeNum)) {
            StringBuilder sb = new StringBuilder().append(episodeNum).append(". ");
            sb.append(item.getEpisode().title);
            titleText.setText(sb.toString());
        } else {
            titleText.setText(episode != null ? episode.title : null);
        }

        // The listener keeps this presenter and the item, and setOnClickListener replaces any
        // earlier one, so a click acts on the item bound most recently to this cell.
        ActionClickListener clickListener = new ActionClickListener(5, this, item);
        holder.itemView.setOnClickListener(clickListener);

        BadgeView badge = holder.badge;
        BadgePresenter.BadgeTextHelper.setBadgeLabel(item.getEpisode(), badge);
    }

    @Override
    public final int getColumnsResId() {
        throw null;
    }

    /**
     * Caches the three child views found in createViewHolder so bindViewHolder does not look them
     * up again.
     */
    public static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumbnail;
        public TextView titleText;
        public BadgeView badge;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
