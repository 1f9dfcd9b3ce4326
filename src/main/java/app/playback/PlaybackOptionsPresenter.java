/*
 * Leanback row presenter for playback option rows. createRowViewHolder inflates the option layout,
 * adds horizontal padding and caches every child view in an OptionViewHolder. onBindRowViewHolder
 * takes the content and icon flag from either row type and lets a ChannelItemPresenter fill the
 * views through the ProgramItemViewHolder getters. onRowViewSelected restyles text colors, text
 * sizes and the play button for the selection state, and takes focus when selected.
 */
package app.playback;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import app.tv.rows.HeaderedOptionRow;
import app.tv.rows.OptionRow;
import androidx.core.content.ContextCompat;
import items.ProgramItemViewHolder;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;

/**
 * Layout option item elements in playback option overlay.
 */
public final class PlaybackOptionsPresenter extends RowPresenter {
    /**
     * One binder per presenter, built once with the start-over flag, so that flag cannot change
     * after construction.
     */
    public final ChannelItemPresenter model;

    /**
     * Constructor.
     *
     * @param bridge The UI fragment navigator.
     * @param helper The tv controller
     * @param showStartOverTime Whether a start-over option exists.
     */
    public PlaybackOptionsPresenter(UiFragmentNavigator bridge, TvControllerFragment helper,
            boolean showStartOverTime) {
        model = new ChannelItemPresenter(bridge, helper, showStartOverTime);
    }

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater interactor = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = interactor.inflate(2131624323, parent, false);

        // getDimension returns pixels as a float, truncated here. The same padding is used left
        // and right, with none at top and bottom.
        int hPadding = (int) view.getResources().getDimension(2131166799);
        view.setPadding(hPadding, 0, hPadding, 0);

        // All lookups happen once here, so binding and selection never search the view tree.
        OptionViewHolder holder = new OptionViewHolder(view);
        holder.title = (TextView) view.findViewById(2131428499);
        holder.subtitle = (TextView) view.findViewById(2131428498);
        holder.description = (TextView) view.findViewById(2131427769);
        holder.durationText = (TextView) view.findViewById(2131428497);
        holder.progressBar = (ProgressBar) view.findViewById(2131428496);
        holder.actionButton = (Button) view.findViewById(2131428495);
        holder.playButton = (ImageButton) view.findViewById(2131428475);
        holder.focusTarget = view.findViewById(2131428729);
        holder.icon = (ImageView) view.findViewById(2131427457);
        holder.contentFrame = view.findViewById(2131427655);
        holder.statusText = (TextView) view.findViewById(2131428582);
        holder.badgeText = (TextView) view.findViewById(2131428579);

        return holder;
    }

    @Override
    public final void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object object) {
        super.onBindRowViewHolder(viewHolder, object);
        OptionViewHolder holder = (OptionViewHolder) viewHolder;
        ContentData content;
        boolean showIcon;
        // Any row that is not a HeaderedOptionRow is cast to OptionRow, so another row type throws
        // ClassCastException.
        if (object instanceof HeaderedOptionRow) {
            content = ((HeaderedOptionRow) object).content;
            showIcon = ((HeaderedOptionRow) object).showIcon;
        } else {
            content = ((OptionRow) object).content;
            showIcon = ((OptionRow) object).showIcon;
        }
        // Filling texts, icon, progress and buttons is left entirely to the shared binder.
        model.bind(holder, showIcon, content);
    }

    /**
     * Apply the style when the view is selected or unselected.
     * @param viewHolder The holder to hold information.
     * @param selected True when the view is selected, otherwise the view is not selected.
     */
    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder viewHolder, boolean selected) {
        super.onRowViewSelected(viewHolder, selected);

        OptionViewHolder holder = (OptionViewHolder) viewHolder;

        TextView titleText = holder.title;
        Context context = titleText.getContext();
        Resources resourcesObj = context.getResources();

        TextView subTitleText = holder.subtitle;
        boolean currentlyPlaying = false;
        // A Boolean tag on the subtitle, if present, marks the currently playing option. With no
        // tag, the row counts as not playing.
        if (subTitleText.getTag() != null) {
            currentlyPlaying = (Boolean) subTitleText.getTag();
        }

        // -1 is the ARGB value of Color.WHITE and -7829368 that of Color.GRAY. Only the action
        // button's background uses this value.
        int primaryTextColor = selected ? -1 : -7829368;
        Button actionButton = holder.actionButton;
        actionButton.setBackgroundColor(primaryTextColor);
        // Get appropriate or default value for secondary text color.
        int secondaryTextColor = selected || currentlyPlaying
                ? ContextCompat.getColor(context, 2131100644) : -7829368;
        titleText.setTextColor(
                selected ? ContextCompat.getColor(context, 2131100644) : -7829368);
        // Read before the play button is updated, because the play button's visibility depends on
        // it.
        boolean isActionBtnInvisible = actionButton.getVisibility() == View.INVISIBLE;
        // Adjust text sizes to the selection state.
        titleText.setTextSize(resourcesObj.getDimension(selected ? 2131166806 : 2131166804));
        subTitleText.setTextSize(resourcesObj.getDimension(selected ? 2131166805 : 2131166800));
        subTitleText.setTextColor(secondaryTextColor);
        // The play button appears only on the selected row whose action button is INVISIBLE. A
        // GONE action button does not qualify.
        holder.playButton.setVisibility(selected && isActionBtnInvisible ? View.VISIBLE : View.INVISIBLE);
        holder.durationText.setTextSize(resourcesObj.getDimension(selected ? 2131166805 : 2131166800));
        TextView descriptionText = holder.description;
        descriptionText.setTextSize(resourcesObj.getDimension(selected ? 2131166805 : 2131166800));
        descriptionText.setTextColor(
                selected ? ContextCompat.getColor(context, 2131100644) : -7829368);
        // When selected, request focus and send a focus accessibility event.
        if (selected) {
            View rootview = holder.view;
            rootview.requestFocus();
            // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, so accessibility services announce the
            // newly selected option.
            rootview.sendAccessibilityEvent(8);
        }
    }
    /**
     * Views are assigned once in createRowViewHolder. Each getter returns its field, which is null
     * if the layout lacks that id.
     */
    public static final class OptionViewHolder extends RowPresenter.ViewHolder implements ProgramItemViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView description;
        public TextView durationText;
        public ProgressBar progressBar;
        public Button actionButton;
        public ImageButton playButton;
        public View focusTarget;
        public ImageView icon;
        public View contentFrame;
        public TextView statusText;
        public TextView badgeText;

        /**
         * Constructor.
         *
         * @param view The item view.
         */
        public OptionViewHolder(View view) {
            super(view);
        }

        @Override
        public final TextView getTitleView() {
            return title;
        }

        @Override
        public final TextView getDurationView() {
            return durationText;
        }

        @Override
        public final TextView getSubtitleView() {
            return subtitle;
        }

        @Override
        public final ImageView getIconView() {
            return icon;
        }

        @Override
        public final TextView getDescriptionView() {
            return description;
        }

        @Override
        public final Button getActionButton() {
            return actionButton;
        }

        @Override
        public final ProgressBar getProgressBar() {
            return progressBar;
        }

        @Override
        public final View getContentFrame() {
            return contentFrame;
        }

        @Override
        public final TextView getStatusView() {
            return statusText;
        }

        @Override
        public final TextView getBadgeView() {
            return badgeText;
        }
    }
}
