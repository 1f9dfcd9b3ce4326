package app.mobile.callbacks;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Forwards a row click to the presenter. In ContentItemAdapterDelegate, autoPlay is
 * ContentDataHelper.isPlayable(content) as read at bind time.
 */
public final class ContentClickListener implements View.OnClickListener {
    public final ContentPresenter presenter;
    public final ContentData content;
    public final boolean autoPlay;

    public ContentClickListener(ContentPresenter presenter, ContentData content, boolean autoPlay) {
        this.presenter = presenter;
        this.content = content;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onClick(View v) {
        presenter.onItemClick(content, autoPlay);
    }
}
