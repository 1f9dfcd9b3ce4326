/*
 * Builds and binds RecyclerView rows for content items as a module presenter. createViewHolder
 * inflates the row layout and caches its child views in a ContentViewHolder. bindViewHolder casts
 * the row's data to ContentData and builds a fresh ContentPresenter for each bind, carrying the
 * activity and this delegate's expanded flag. The presenter fills the holder, and a click listener
 * then routes taps on the row back to that same presenter. The playable flag is computed once at
 * bind and passed to both the presenter and the listener, so a row keeps the value it saw at bind
 * time until it is bound again.
 */
package app.mobile.callbacks;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataHelper;
import com.symerex.client.connect.mobile.R;

import app.binding.ContentBinding;
import ui.content.ContentItemView;
import ui.modules.ModulePresenter;

public final class ContentItemAdapterDelegate implements ModulePresenter {

    /**
     * Copied into each new presenter at bind time, so changing it affects only rows bound
     * afterwards, not rows already on screen.
     */
    public boolean expanded;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the parent's layout params apply to the inflated root.
        View view = ((LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_module_row, parent, false);
        // Child views are looked up once here so binding does not repeat findViewById for every
        // row; an id missing from the layout leaves its field null.
        ContentViewHolder viewHolder = new ContentViewHolder(view);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        viewHolder.badgeView = (TextView) view.findViewById(R.id.badge);
        viewHolder.infoView = (TextView) view.findViewById(R.id.info);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        viewHolder.actionButton = (Button) view.findViewById(R.id.action);
        ImageButton optionsButton = (ImageButton) view.findViewById(R.id.options_list_button);
        viewHolder.containerView = view.findViewById(R.id.container);
        viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        viewHolder.dividerView = view.findViewById(R.id.divider);
        viewHolder.ratingView = (TextView) view.findViewById(R.id.access_rating);
        viewHolder.durationView = (TextView) view.findViewById(R.id.duration);

        return viewHolder;
    }

    @Override
    public void bindViewHolder(Object data, RecyclerView.ViewHolder opaque, Activity activity,
                               ContentBinding binding) {

        // The caller must pass ContentData and a holder made by createViewHolder; anything else
        // throws ClassCastException on these casts.
        ContentData content = (ContentData) data;
        ContentViewHolder viewHolder = (ContentViewHolder) opaque;
        boolean useSecondarySelector = ContentDataHelper.isPlayable(content);
        // A new presenter for each bind means no presenter state carries over when a recycled
        // holder is bound to a different item.
        ContentPresenter presenter = new ContentPresenter();
        presenter.activity = activity;
        presenter.expanded = expanded;
        presenter.bind(viewHolder, useSecondarySelector, content);
        // Setting the listener replaces whatever an earlier bind put on this reused view, so a
        // click always reports the item bound most recently.
        ContentClickListener clickListener = new ContentClickListener(presenter, content, useSecondarySelector);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void unbindViewHolder(RecyclerView.ViewHolder opaque) {
        ContentViewHolder viewHolder = (ContentViewHolder) opaque;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder v) {
        ContentViewHolder viewHolder = (ContentViewHolder) v;
    }

    @Override
    public boolean hasPersistentState() {
        return false;
    }

    @Override
    public int getColumnsResId() {
        throw null;
    }

    /**
     * Holder whose public fields are filled by createViewHolder and exposed through the
     * ContentItemView getters, so the presenter can work against that interface rather than this
     * class.
     */
    public static final class ContentViewHolder extends RecyclerView.ViewHolder implements ContentItemView {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView thumbnailView;
        public TextView durationView;
        public TextView infoView;
        public View containerView;
        public Button actionButton;
        public ProgressBar progressBar;
        public TextView ratingView;
        public TextView badgeView;
        public View dividerView;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public ProgressBar getProgressBar() {
            return progressBar;
        }

        @Override
        public Button getActionButton() {
            return actionButton;
        }

        @Override
        public TextView getTitleView() {
            return titleView;
        }

        @Override
        public TextView getInfoView() {
            return infoView;
        }

        @Override
        public View getDividerView() {
            return dividerView;
        }

        @Override
        public TextView getSubtitleView() {
            return subtitleView;
        }

        @Override
        public ImageView getThumbnailView() {
            return thumbnailView;
        }

        @Override
        public TextView getDurationView() {
            return durationView;
        }

        @Override
        public TextView getRatingView() {
            return ratingView;
        }

        @Override
        public TextView getBadgeView() {
            return badgeView;
        }
    }
}
