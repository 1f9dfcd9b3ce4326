package app.dispatch;

import com.symerex.client.connect.core.datasources.ContentData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The data helper of the record asset options screen: the items of a content item that the
 * options are offered for, gathered as the play options screen gathers them
 * ({@link ContentListSource}, which this delegates to).
 */
public final class BrowseDataHelper extends HttpHeaderValue {
    /** The item whose options are listed, fixed at construction. */
    public final ContentData content;

    public BrowseDataHelper(ContentData content) {
        this.content = content;
    }

    /** The content item's source: {@link ContentListSource#buildSource()} for the same item. */
    @Override
    public Observable<ContentData> buildSource() {
        return new ContentListSource(content).buildSource();
    }
}
