/*
 * Shows an info overlay for one content item. onCreateView inflates the overlay layout, collects
 * its views into a HeaderViewHolder and lets HeaderBinder fill them from mContentData, which must
 * be set before the view is created. The screen name depends on the content type, while onResume
 * logs a viewed-screen event with a fixed name.
 */
package app.details;

import app.binding.HeaderBinder;
import app.playback.HeaderViewHolder;
import app.tv.mainnav.BaseProfileFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.tv.R;

/**
 * Fragment that contains the info overlay.
 */
public class InfoOverlayFragment extends BaseProfileFragment {

    /**
     * Content to be displayed.
     */
    public ContentData mContentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int infoOverlayLayout = R.layout.cp_info_overlay;

        View root = LayoutInflater.from(getContext()).inflate(infoOverlayLayout, container, false);

        HeaderViewHolder holder = new HeaderViewHolder();
        holder.rootView = root;
        holder.ratingText = root.findViewById(R.id.rating_text);
        holder.titleText = root.findViewById(R.id.title_text);
        holder.yearText = root.findViewById(R.id.year_text);
        holder.channelText = root.findViewById(R.id.channel_text);
        holder.channelNameText = root.findViewById(R.id.channel_name_text);
        holder.progressLayout = root.findViewById(R.id.progress_layout);
        holder.progressText = root.findViewById(R.id.progress_text);
        holder.subRatingText = root.findViewById(R.id.sub_rating_text);
        holder.backgroundImage = root.findViewById(R.id.background_image);

        // With no content the inflated views stay unbound.
        if (mContentData != null) {
            HeaderBinder.bind(holder, mContentData);
            // The logger's content info is updated only when the base fragment has a navigator.
            if (navigator != null) {
                Logger2.getInstance().contentInfo.updateContentData(mContentData);
            }
        }

        return root;
    }

    @Override
    public String getScreenName() {
        if (null == mContentData) {
            // Needs an attached activity; its simple class name is the fallback.
            return getActivity().getClass().getSimpleName();
        }

        // Any content type other than MOVIE is reported as the series description.
        return mContentData.contentType == ContentData.ContentType.MOVIE ?
                "Movie Info Overlay" :
                "Full Series Description";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged name is fixed and does not follow getScreenName.
        Logger2.getInstance().logEvent(new ViewedScreenEvent("Info Overlay"));
    }
}
