// A copy of material SearchBar's attach listener (touch-exploration registration) that no project code
// constructs. It reaches private members no public jar exposes, so this file stays out of the build for
// good (listed in build/excluded-sources.txt under the library internals).
package app.search;

import android.view.View;

import app.accessibility.TouchExplorationListenerWrapper;

import com.google.android.material.search.SearchBar;

public final class SearchBarAttachListener implements View.OnAttachStateChangeListener {
    public final SearchBar searchBar;

    public SearchBarAttachListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // The listener is registered only while the bar is attached to a window.
        searchBar.t0.addTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(searchBar.u0));
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // A fresh wrapper is removed, so wrappers around the same u0 must compare equal for this
        // to undo the attach.
        searchBar.t0.removeTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(searchBar.u0));
    }
}
