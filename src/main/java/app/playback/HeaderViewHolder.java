package app.playback;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.R;

/**
 * The views of a playback header: the channel logo and the program's title, subtitle, description,
 * air time and rating, with its progress. The loading, standby and parental PIN screens show one;
 * the info overlay fills its own fields.
 */
public class HeaderViewHolder {

    public View rootView;
    /** The layout that holds the header's views: the view they are looked up in. */
    public View headerLayout;
    public SimpleDraweeView logoImage;
    public SimpleDraweeView backgroundImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public TextView timeText;
    public TextView ratingText;
    public TextView subRatingText;
    public TextView yearText;
    public TextView channelText;
    public TextView channelNameText;
    public View progressLayout;
    public TextView progressText;
    public ProgressBar progressBar;

    public HeaderViewHolder() {
    }

    /** Looks the header's views up in root; a view the layout lacks stays null. */
    public HeaderViewHolder(View root) {
        rootView = root;
        headerLayout = root;
        logoImage = root.findViewById(R.id.logo_image);
        backgroundImage = root.findViewById(R.id.background_image);
        titleText = root.findViewById(R.id.title_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
        descriptionText = root.findViewById(R.id.description_text);
        timeText = root.findViewById(R.id.time_text);
        ratingText = root.findViewById(R.id.rating_text);
        subRatingText = root.findViewById(R.id.sub_rating_text);
        yearText = root.findViewById(R.id.year_text);
        channelText = root.findViewById(R.id.channel_text);
        channelNameText = root.findViewById(R.id.channel_name_text);
        progressLayout = root.findViewById(R.id.progress_layout);
        progressText = root.findViewById(R.id.progress_text);
        progressBar = root.findViewById(R.id.progress_bar);
    }
}
