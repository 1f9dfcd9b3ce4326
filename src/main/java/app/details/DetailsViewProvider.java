package app.details;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a details page that its binders fill: texts, the image and the bottom row. */
public interface DetailsViewProvider {

    TextView getTitleText();

    TextView getSubtitleText();

    TextView getDateText();

    TextView getDurationText();

    TextView getRatingText();

    TextView getDescriptionText();

    TextView getCastText();

    ImageView getImage();

    LinearLayout getBottomRow();
}
