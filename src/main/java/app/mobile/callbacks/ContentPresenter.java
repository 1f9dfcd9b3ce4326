package app.mobile.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ClientUtils;

import app.navigation.ContentNavigator;
import ui.content.ContentItemView;

/**
 * Fills one content row (a {@link ContentItemView}) of ContentItemAdapterDelegate and opens its
 * content when the row is clicked. The expanded form of the rows also shows the description.
 */
public final class ContentPresenter {

    /** The activity the rows are in; the content opens from it. */
    public Activity activity;

    /** Whether the rows show their content's description too. */
    public boolean expanded;

    /**
     * Fills the row's texts from {@code content}. The row's views take their
     * secondary (activated) selector state when {@code useSecondarySelector} is set: the content
     * plays when the row is clicked. A view the row lacks is skipped.
     */
    public void bind(ContentItemView view, boolean useSecondarySelector, ContentData content) {
        setText(view.getTitleView(), content.title);
        setText(view.getSubtitleView(), content.parentTitle != null ? content.parentTitle : content.seriesName);
        TextView info = view.getInfoView();
        if (info != null) {
            info.setVisibility(expanded ? View.VISIBLE : View.GONE);
            info.setText(content.description);
        }
        setText(view.getRatingView(), content.rating);
        setText(view.getDurationView(), content.duration > 0 ? ClientUtils.INSTANCE.formatDuration(content.duration) : null);
        if (view.getTitleView() != null && view.getTitleView().getParent() instanceof View) {
            ((View) view.getTitleView().getParent()).setActivated(useSecondarySelector);
        }
    }

    /**
     * A click on a row: its content opens through the phone's playback flow, which starts playing
     * it right away when {@code autoPlay} is set (playable content).
     */
    public void onItemClick(ContentData content, boolean autoPlay) {
        ContentNavigator.openContent(activity, content, null);
    }

    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
