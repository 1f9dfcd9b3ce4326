package app.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tv.mainnav.BaseProfileFragment;
import com.symerex.client.connect.R;

/**
 * The loading screen the TV controller keeps under its UI: it shows the playback header of the
 * content being loaded. The navigator fills the header and records when the screen was shown.
 */
public class LoadingFragment extends BaseProfileFragment
{
    public HeaderViewHolder mPlaybackHeaderVH;
    public HeaderViewBinder mPlaybackHeaderViewBinder;

    /** When the loading screen was last shown, in milliseconds. */
    public long shownAt;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.loading_fragment, container, false);
        mPlaybackHeaderVH = new HeaderViewHolder(layout);
        mPlaybackHeaderViewBinder = new HeaderViewBinder();
        return layout;
    }
}
