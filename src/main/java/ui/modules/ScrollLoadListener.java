/*
 * Starts the next page load when the last item of a non-empty list scrolls into view.
 */
package ui.modules;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.util.StringUtils;

public final class ScrollLoadListener extends RecyclerView.OnScrollListener {
    public final ContentListActivity screen;

    public ScrollLoadListener(ContentListActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ContentListActivity screen = this.screen;
        // This is the layout manager's total item count. With 20 items and last visible position
        // 19, 19 + 1 == 20 and loadContent runs. The cast works for the GridLayoutManager, which
        // extends LinearLayoutManager.
        int visibleItemCount = screen.recyclerView.getLayoutManager().getItemCount();

        if (StringUtils.hasItems(screen.items) &&
            ((LinearLayoutManager) screen.recyclerView.getLayoutManager())
                .findLastVisibleItemPosition() + 1 == visibleItemCount) {
            screen.loadContent();
        }
    }
}
