/*
 * Shows the recording options for contentData as an overlay. The layout provides a
 * content_options_frame, and onViewCreated places a RecordingOptionsFragment there, handing it
 * this fragment's navigator, controller and content. contentData should be set before the view is
 * created, because it is copied into the child at that point.
 */
package app.recording.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.R;
import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;

import app.tv.mainnav.BaseProfileFragment;
import app.details.DetailsBaseFragment;

/**
 * A fragment for displaying record options overlay.
 */
public class RecordAssetOptionsOverlayFragment extends BaseProfileFragment {

    public ContentData contentData;

    @Override
    public final String getScreenName() {
        return "Record Asset Options Overlay";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hasCustomView = true;
        return inflater.inflate(R.layout.fragment_record_asset_options_overlay, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The tag check adds the child only if none exists, so the options are not embedded twice.
        if (childFragmentManager.findFragmentByTag("RecordAssetOptionsOverlayTag") == null) {

            DetailsBaseFragment browse;
            browse = new RecordingOptionsFragment();
            // navigator and tvController are cast to UiFragmentNavigator and TvControllerFragment;
            // any other implementation would throw ClassCastException here.
            browse.bridge = (UiFragmentNavigator) navigator;
            browse.helper = (TvControllerFragment) tvController;
            browse.contentData = contentData;

            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.content_options_frame, browse, "RecordAssetOptionsOverlayTag");
            transaction.commit();
        }
    }
}
