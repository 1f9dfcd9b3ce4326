package ui.content;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a content row that a presenter fills: texts, thumbnail, watched progress, the
 * action button and the divider. A view the row's layout lacks is null.
 */
public interface ContentItemView {

    ProgressBar getProgressBar();

    Button getActionButton();

    TextView getTitleView();

    TextView getInfoView();

    View getDividerView();

    TextView getSubtitleView();

    ImageView getThumbnailView();

    TextView getDurationView();

    TextView getRatingView();

    TextView getBadgeView();
}
