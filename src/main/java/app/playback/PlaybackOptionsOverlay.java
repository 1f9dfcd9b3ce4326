/*
 * Hosts a PlaybackOptionsBrowseFragment in this fragment's child fragment manager. It hands that
 * fragment the navigator, TV controller, start-over option and content. Callers must set the
 * public fields before the view is created, because they are copied at that point.
 */
package app.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.tv.mainnav.BaseProfileFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;

/**
 * Overlay that hosts the playback options fragment.
 */
public class PlaybackOptionsOverlay extends BaseProfileFragment {

    public PlaybackOptionsBrowseFragment optionsFragment;
    public StartOverPlaybackOptionModel startOverOption;
    public ContentData content;

    /**
     * Dismisses the Overlay by popping the fragment.
     */
    @Override
    public final void dismissOverlay() {
        // optionsFragment is set only when this instance created the child, so dismissing does
        // nothing otherwise.
        if (optionsFragment != null) {
            navigator.popFragment(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewInflated = true;
        return inflater.inflate(2131624324, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();

        // The tag lookup prevents adding a second options fragment when the child manager already
        // holds one.
        if (fragmentManager.findFragmentByTag("PlaybackOptionsOverlayTag") == null) {
            optionsFragment = new PlaybackOptionsBrowseFragment();
            // These casts require the inherited navigator and controller to be of these concrete
            // types; other types throw ClassCastException.
            optionsFragment.bridge = (com.symerex.client.connect.tv.UiFragmentNavigator) this.navigator;
            optionsFragment.helper = (com.symerex.client.connect.tv.TvControllerFragment) this.tvController;
            optionsFragment.startOverOption = startOverOption;
            optionsFragment.contentData = this.content;

            androidx.fragment.app.FragmentTransaction tra = fragmentManager.beginTransaction();
            tra.replace(2131428500, optionsFragment, "PlaybackOptionsOverlayTag");
            // commit schedules the replacement, so the child fragment is not attached yet when
            // this method returns.
            tra.commit();
        }
    }

    @Override
    public final String getScreenName() {
        return "Playback Options Overlay";
    }
}
