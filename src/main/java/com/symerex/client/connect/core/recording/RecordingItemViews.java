package com.symerex.client.connect.core.recording;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wrapper holding recording type views to be used by the view helper methods
 */
public interface RecordingItemViews
 {
	/**
	 * Getters only. The interface sets no rule on whether a view may be null.
	 */
	RelativeLayout getRootLayout();

	TextView getTitleView();

	TextView getSubtitleView();

	TextView getStatusView();

	TextView getDurationView();

	ImageView getIconView();
}
